/*
 * Browser tests that log in as the test user, fill in the ask-question form through the
 * AskQuestionPage page object and check the ViewQuestionPage that comes back. Each test opens the
 * form with product.login, chains the with* setters and then calls ask(), which submits the form
 * and returns the question view. Rendered title, body and topics are checked through Poller, which
 * re-reads a TimedQuery until the matcher holds or the wait times out; the watch flag and the
 * error list are read once.
 */
package it.webdriver.com.atlassian.confluence.plugins.questions;

import com.atlassian.confluence.it.User;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;

import it.com.tormevex.confluence.plugins.questions.pageobjects.AskQuestionPage;
import it.com.tormevex.confluence.plugins.questions.pageobjects.TopicItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.ViewQuestionPage;

import org.hamcrest.CoreMatchers;
import org.hamcrest.core.IsCollectionContaining;
import org.junit.Assert;
import org.junit.Test;

public class AskQuestionTest extends AbstractQuestionsWebDriverTest {
    @Test
    public void askQuestion() {
        final AskQuestionPage question = product.login(User.TEST, AskQuestionPage.class);
        final String questionTitle = "Is Webdriver worth it?";
        final String questionBody = "Should we spend time on Webdriver tests.";

        final ViewQuestionPage questionPage = question
                .withTitle(questionTitle)
                .withTopics("devspeed")
                .withBody(questionBody)
                .ask();

        // Polling allows for the view to render after ask() returns; title and body must match the
        // typed strings exactly, so any change to the text fails the check.
        Poller.waitUntil("Expecting result '" + questionTitle + "'", questionPage.getTitle(), CoreMatchers.equalTo(questionTitle));
        Poller.waitUntil("Expecting result '" + questionBody + "'", questionPage.getBody(), CoreMatchers.equalTo(questionBody));
    }

    @Test
    public void autoWatchAskedQuestion() {
        final AskQuestionPage question = product.login(User.TEST, AskQuestionPage.class);

        final ViewQuestionPage questionPage = question
                .withTitle("Is Webdriver worth it?")
                .withTopics("devspeed")
                .withBody("Should we spend time on Webdriver tests.")
                .ask();

        // No watch action is taken first, so asking alone must leave the author watching the
        // question.
        Assert.assertTrue(questionPage.isWatchingQuestion());
    }

    @Test
    public void askQuestionWithEmptyTitle() {
        final AskQuestionPage question = product.login(User.TEST, AskQuestionPage.class);
        // ask() is called with no setters, so the form is submitted empty and the returned page is
        // expected to hold validation errors rather than a saved question.
        final ViewQuestionPage questionPage = question.ask();

        // hasItem only needs this exact message to be among the errors; other messages in the list
        // do not fail the test.
        Assert.assertThat(questionPage.getErrors(), IsCollectionContaining.hasItem("A title must be specified. Please enter a title for this question."));
    }

    @Test
    public void askQuestionWithTopics() {
        final AskQuestionPage question = product.login(User.TEST, AskQuestionPage.class);
        final String questionTitle = "How many topics should we use?";
        final String questionBody = "Should we limit the number of topic";
        TopicItem confluenceTopic = new TopicItem("confluence");
        TopicItem questionsTopic = new TopicItem("questions");

        final ViewQuestionPage questionPage = question
                .withTitle(questionTitle)
                .withBody(questionBody)
                .withTopics(confluenceTopic, questionsTopic)
                .ask();

        // The same TimedQuery is polled twice and re-evaluated on each wait; hasItem makes the
        // order of topics on the page irrelevant.
        TimedQuery<Iterable<? super TopicItem>> topics = questionPage.getTopics();

        Poller.waitUntil("Expecting topic '" + questionsTopic.getName() + "'", topics, IsCollectionContaining.hasItem(questionsTopic));
        Poller.waitUntil("Expecting topic '" + confluenceTopic.getName() + "'", topics, IsCollectionContaining.hasItem(confluenceTopic));
    }
}
