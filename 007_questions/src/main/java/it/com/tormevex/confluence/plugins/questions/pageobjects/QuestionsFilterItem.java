package it.com.tormevex.confluence.plugins.questions.pageobjects;

/**
 * A filter of the questions list: "recent", "popular" or "unanswered".
 */
public class QuestionsFilterItem {
    private final String name;

    public QuestionsFilterItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
