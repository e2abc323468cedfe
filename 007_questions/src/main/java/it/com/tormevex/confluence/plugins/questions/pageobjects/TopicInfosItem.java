/*
 * Holds one row read from the topics page as a value, so tests can compare listed rows with
 * expected ones; equality and hash use all three fields.
 */
package it.com.tormevex.confluence.plugins.questions.pageobjects;

import java.util.Objects;

/**
 * A row of the topics page: name, number of questions and whether the viewer watches the topic.
 */
public class TopicInfosItem {
    private final String name;
    private final int questionCount;
    private final boolean watching;

    /** An unwatched topic. */
    public TopicInfosItem(String name, int questionCount) {
        this(name, questionCount, false);
    }

    public TopicInfosItem(String name, int questionCount, boolean watching) {
        this.name = name;
        this.questionCount = questionCount;
        this.watching = watching;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TopicInfosItem)) {
            return false;
        }
        TopicInfosItem other = (TopicInfosItem) o;
        // A different count or watch state makes a different row; name must be non-null here.
        return name.equals(other.name) && questionCount == other.questionCount && watching == other.watching;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, questionCount, watching);
    }

    @Override
    public String toString() {
        // Example: ("faq", 3, true) gives "topic faq (3 questions, watched)".
        return "topic " + name + " (" + questionCount + " questions" + (watching ? ", watched)" : ")");
    }
}
