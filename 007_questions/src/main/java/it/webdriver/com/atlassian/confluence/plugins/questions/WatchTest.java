/*
 * Checks the watch and unwatch REST round trip for a question and for one of its topics without
 * any page objects. Each test creates a question through questionsControl, watches it, asserts the
 * watch is recorded for the TEST user's key, then unwatches it and asserts the watch is gone.
 */
package it.webdriver.com.atlassian.confluence.plugins.questions;

import com.atlassian.confluence.it.User;

import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.TopicItem;

import junit.framework.TestCase;

import org.junit.Test;

public class WatchTest extends AbstractQuestionsWebDriverTest {
    @Test
    public void testWatchContentRESTEndpoints() throws Exception {
        QuestionItem questionItem = questionsControl.ask(User.TEST, new QuestionItem("How to change a project key?", new TopicItem("jira")));
        long questionId = questionItem.getId();

        questionsControl.watch(User.TEST, questionId);
        TestCase.assertTrue(questionsControl.isWatchingQuestion(User.TEST, getUserKey(User.TEST), questionId));

        questionsControl.unwatch(User.TEST, questionId);
        TestCase.assertFalse(questionsControl.isWatchingQuestion(User.TEST, getUserKey(User.TEST), questionId));
    }

    @Test
    public void testWatchTopicRESTEndpoints() throws Exception {
        QuestionItem questionItem = questionsControl.ask(User.TEST, new QuestionItem("How to change a project key?", new TopicItem("jira")));
        // The topic id comes from the returned question's first topic, so the question must be
        // created with at least one topic; get(0) throws on an empty list.
        long topicId = questionItem.getTopics().get(0).getId();

        topicsControl.watch(User.TEST, topicId);
        TestCase.assertTrue(topicsControl.isWatching(User.TEST, getUserKey(User.TEST), topicId));

        topicsControl.unwatch(User.TEST, topicId);
        TestCase.assertFalse(topicsControl.isWatching(User.TEST, getUserKey(User.TEST), topicId));
    }
}
