package it.com.tormevex.confluence.plugins.questions.pageobjects.element;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;

import it.com.tormevex.confluence.plugins.questions.pageobjects.ViewQuestionPage;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * One answer of a question's page: body, votes and its links.
 */
public class AnswerElement {
    @Inject
    private PageBinder pageBinder;

    private final PageElement answer;

    public AnswerElement(PageElement answer) {
        this.answer = answer;
    }

    public String getBody() {
        return answer.find(By.className("answer-body")).getText();
    }

    public int getVotesCount() {
        return Integer.parseInt(answer.find(By.className("vote-count")).getText().trim());
    }

    public void upVote() {
        answer.find(By.className("vote-up")).click();
    }

    /** Opens the answer's edit form. */
    public EditForm edit() {
        answer.find(By.className("edit-answer")).click();
        return pageBinder.bind(EditForm.class, answer);
    }

    public ViewQuestionPage delete() {
        answer.find(By.className("delete-answer")).click();
        return pageBinder.bind(ViewQuestionPage.class);
    }

    /** Follows the answer's permalink, which highlights it. */
    public ViewQuestionPage clickAnswerDateLink() {
        answer.find(By.className("answer-date")).click();
        return pageBinder.bind(ViewQuestionPage.class);
    }

    public boolean isHighlighted() {
        return answer.hasClass("highlighted");
    }

    /** The edit form of an answer. */
    public static class EditForm {
        @Inject
        private PageBinder pageBinder;

        private final PageElement answer;

        public EditForm(PageElement answer) {
            this.answer = answer;
        }

        /** Replaces the body and saves. */
        public ViewQuestionPage answer(String body) {
            answer.find(By.tagName("textarea")).clear().type(body);
            answer.find(By.className("save-answer")).click();
            return pageBinder.bind(ViewQuestionPage.class);
        }
    }
}
