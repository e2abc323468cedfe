/*
 * Binds the ask form to "/questions/ask"; ask submits the filled form and binds the question page
 * shown next.
 */
package it.com.tormevex.confluence.plugins.questions.pageobjects;

import com.atlassian.pageobjects.Page;

/**
 * The form that asks a new question.
 */
public class AskQuestionPage extends QuestionForm<AskQuestionPage> implements Page {
    @Override
    public String getUrl() {
        return "/questions/ask";
    }

    public ViewQuestionPage ask() {
        return submit();
    }
}
