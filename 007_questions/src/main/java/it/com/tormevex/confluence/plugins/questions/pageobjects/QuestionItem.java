package it.com.tormevex.confluence.plugins.questions.pageobjects;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A question. Equal by id and title: list pages show no body, and the id tells apart questions
 * asked with the same title.
 */
public class QuestionItem {
    private final long id;
    private final String title;
    private final String body;
    private final List<TopicItem> topics;

    public QuestionItem(String title, TopicItem... topics) {
        this(title, "", topics);
    }

    public QuestionItem(String title, String body, TopicItem... topics) {
        this(0, title, body, Arrays.asList(topics));
    }

    /** A question as the server stored it or a page shows it. */
    public QuestionItem(long id, String title, String body, List<TopicItem> topics) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.topics = topics;
    }

    /** The server's id, 0 when not asked yet. */
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public List<TopicItem> getTopics() {
        return topics;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QuestionItem && id == ((QuestionItem) o).id && Objects.equals(title, ((QuestionItem) o).title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title);
    }

    @Override
    public String toString() {
        return "question " + id + " '" + title + "' " + topics;
    }
}
