package it.com.tormevex.confluence.plugins.questions.pageobjects;

import java.util.Objects;

/**
 * A topic of questions. Equal by name only, so a topic typed by a test equals the one the server
 * stored or a page shows.
 */
public class TopicItem {
    private final long id;
    private final String name;

    public TopicItem(String name) {
        this(0, name);
    }

    /** A topic as the server stored it. */
    public TopicItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The server's id, 0 when not known. */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TopicItem && Objects.equals(name, ((TopicItem) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return "topic " + name;
    }
}
