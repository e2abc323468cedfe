package it.com.tormevex.confluence.plugins.questions.rest;

import com.atlassian.confluence.it.User;

import java.io.IOException;

/**
 * Votes on answers through the questions plug-in's REST resources.
 */
public class AnswersControl extends RestControl {
    public void voteUp(User user, long answerId) throws IOException {
        send(user, "POST", QUESTIONS + "/answer/" + answerId + "/vote/up", null);
    }
}
