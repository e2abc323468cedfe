package it.com.tormevex.confluence.plugins.questions.pageobjects.matcher;

import it.com.tormevex.confluence.plugins.questions.pageobjects.element.AnswerElement;

import org.hamcrest.FeatureMatcher;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;

/**
 * Matchers of answers on a question's page.
 */
public final class AnswerMatcher {
    private AnswerMatcher() {
    }

    /** Matches an answer whose body is exactly {@code body}. */
    public static Matcher<AnswerElement> answerWithBody(String body) {
        return new FeatureMatcher<AnswerElement, String>(Matchers.equalTo(body), "answer with body", "body") {
            @Override
            protected String featureValueOf(AnswerElement answer) {
                return answer.getBody();
            }
        };
    }
}
