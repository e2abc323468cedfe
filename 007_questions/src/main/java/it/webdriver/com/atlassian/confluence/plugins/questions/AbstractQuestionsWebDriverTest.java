package it.webdriver.com.atlassian.confluence.plugins.questions;

import com.atlassian.confluence.it.User;
import com.atlassian.confluence.webdriver.AbstractInjectableWebDriverTest;

import it.com.tormevex.confluence.plugins.questions.rest.AdminControl;
import it.com.tormevex.confluence.plugins.questions.rest.AnswersControl;
import it.com.tormevex.confluence.plugins.questions.rest.QuestionsControl;
import it.com.tormevex.confluence.plugins.questions.rest.RestControl;
import it.com.tormevex.confluence.plugins.questions.rest.TopicsControl;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Base of the questions suites: the browser and RPC of the base class, and REST controls of the
 * questions plug-in.
 */
public abstract class AbstractQuestionsWebDriverTest extends AbstractInjectableWebDriverTest {
    protected final QuestionsControl questionsControl = new QuestionsControl();
    protected final AnswersControl answersControl = new AnswersControl();
    protected final TopicsControl topicsControl = new TopicsControl();
    protected final AdminControl adminControl = new AdminControl();

    /** The key that the server gives the user, read from its user REST resource. */
    protected String getUserKey(User user) throws IOException {
        return new RestControl().send(User.ADMIN, "GET", "/rest/api/user?username="
                + URLEncoder.encode(user.getUsername(), StandardCharsets.UTF_8), null).path("userKey").asText();
    }
}
