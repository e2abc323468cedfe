package it.com.tormevex.confluence.plugins.questions.pageobjects;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.query.TimedQuery;

import it.com.tormevex.confluence.plugins.questions.pageobjects.element.AnswerElement;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;

/**
 * A question with its topics and answers, the answer form and the watch toggle.
 */
public class ViewQuestionPage extends QuestionsBasePage {
    private final long questionId;

    @ElementBy(id = "question-title")
    private PageElement title;

    @ElementBy(id = "question-body")
    private PageElement body;

    @ElementBy(id = "question-topics")
    private PageElement topics;

    @ElementBy(id = "watch-question")
    private PageElement watchButton;

    @ElementBy(id = "edit-question")
    private PageElement editLink;

    @ElementBy(id = "delete-question")
    private PageElement deleteLink;

    @ElementBy(id = "answer-body")
    private PageElement answerBody;

    @ElementBy(id = "answer-submit")
    private PageElement answerSubmit;

    /** The page shown now, e.g. after asking; opened by itself it is the questions list. */
    public ViewQuestionPage() {
        this(0);
    }

    public ViewQuestionPage(long questionId) {
        this.questionId = questionId;
    }

    @Override
    public String getUrl() {
        return questionId == 0 ? "/questions" : "/questions/" + questionId;
    }

    public TimedQuery<String> getTitle() {
        return title.timed().getText();
    }

    public TimedQuery<String> getBody() {
        return body.timed().getText();
    }

    public TimedQuery<Iterable<? super TopicItem>> getTopics() {
        return Queries.forSupplier(timeouts, () -> topics(topics));
    }

    /** The texts of the errors the page shows. */
    public List<String> getErrors() {
        return texts(By.className("error"));
    }

    public TimedQuery<List<AnswerElement>> getAnswers() {
        return Queries.forSupplier(timeouts, () -> finder.findAll(By.className("answer")).stream()
                .map(answer -> pageBinder.bind(AnswerElement.class, answer)).collect(Collectors.toList()));
    }

    public AnswerElement getAnswer(long answerId) {
        return pageBinder.bind(AnswerElement.class, finder.find(By.id("answer-" + answerId)));
    }

    public ViewQuestionPage answer(String text) {
        answerBody.clear().type(text);
        answerSubmit.click();
        return this;
    }

    public EditQuestionPage edit() {
        editLink.click();
        return pageBinder.bind(EditQuestionPage.class);
    }

    /** Deletes the question; the server then shows the questions list. */
    public QuestionsPage delete() {
        deleteLink.click();
        return pageBinder.bind(QuestionsPage.class);
    }

    public boolean isWatchingQuestion() {
        return watchButton.hasClass("watching");
    }

    /** Turns the watch toggle on and waits until it shows so. */
    public ViewQuestionPage watchQuestion() {
        if (!isWatchingQuestion()) {
            watchButton.click();
        }
        Poller.waitUntilTrue(watchButton.timed().hasClass("watching"));
        return this;
    }

    /** Turns the watch toggle off and waits until it shows so. */
    public void unwatchQuestion() {
        if (isWatchingQuestion()) {
            watchButton.click();
        }
        Poller.waitUntilFalse(watchButton.timed().hasClass("watching"));
    }
}
