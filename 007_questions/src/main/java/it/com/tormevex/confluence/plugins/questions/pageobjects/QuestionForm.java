package it.com.tormevex.confluence.plugins.questions.pageobjects;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * The form that asks or edits a question: title, body, topics (names separated by commas) and submit.
 */
abstract class QuestionForm<F extends QuestionForm<F>> {
    @Inject
    protected PageBinder pageBinder;

    @ElementBy(id = "question-title")
    protected PageElement title;

    @ElementBy(id = "question-body")
    protected PageElement body;

    @ElementBy(id = "question-topics")
    protected PageElement topics;

    @ElementBy(id = "question-submit")
    private PageElement submit;

    public F withTitle(String text) {
        title.clear().type(text);
        return self();
    }

    public F withBody(String text) {
        body.clear().type(text);
        return self();
    }

    public F withTopics(String... names) {
        topics.clear().type(String.join(",", names));
        return self();
    }

    public F withTopics(TopicItem... items) {
        return withTopics(Arrays.stream(items).map(TopicItem::getName).toArray(String[]::new));
    }

    /** Submits the form; the server shows the question, or the form's errors. */
    protected ViewQuestionPage submit() {
        submit.click();
        return pageBinder.bind(ViewQuestionPage.class);
    }

    @SuppressWarnings("unchecked")
    private F self() {
        return (F) this;
    }
}
