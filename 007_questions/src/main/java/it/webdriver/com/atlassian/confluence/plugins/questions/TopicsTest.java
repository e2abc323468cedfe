/*
 * Checks the topics page listing. Each TopicInfosItem pairs a topic name with its question count
 * and, in the three-argument form, whether the user watches the topic. Questions are seeded
 * through questionsControl before login, and the page's TimedQuery is polled until the listing
 * matches.
 */
package it.webdriver.com.atlassian.confluence.plugins.questions;

import com.atlassian.confluence.it.User;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;

import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.TopicInfosItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.TopicItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.TopicsPage;

import java.io.IOException;

import org.hamcrest.collection.IsIterableContainingInAnyOrder;
import org.hamcrest.collection.IsIterableContainingInOrder;
import org.junit.Test;

public class TopicsTest extends AbstractQuestionsWebDriverTest {
    @Test
    public void sortTopicsByPopularity() throws IOException {
        final TopicItem confluenceTopicItem = new TopicItem("confluence");
        final QuestionItem confluenceQuestion1 = new QuestionItem("How to change a space key?", confluenceTopicItem);
	    final QuestionItem confluenceQuestion2 = new QuestionItem("How to rename a user?", confluenceTopicItem);
	    final QuestionItem jiraQuestion = new QuestionItem("How to change a project key?", new TopicItem("jira"));

	    // ask accepts several items in one call; two questions share the confluence topic and one
	    // uses jira, giving the counts 2 and 1 checked below.
	    questionsControl.ask(User.TEST, confluenceQuestion1, confluenceQuestion2, jiraQuestion);

        final TopicsPage topicsPage = product.login(User.TEST, TopicsPage.class);
        final TimedQuery<Iterable<? extends TopicInfosItem>> topicInfos = topicsPage.getTopicInfos();
        // contains requires exactly these two entries in this order, so the topic with more
        // questions must list first and no other topic may appear.
        Poller.waitUntil("", topicInfos, IsIterableContainingInOrder.contains(new TopicInfosItem("confluence", 2), new TopicInfosItem("jira", 1)));
    }

    @Test
    public void watchTopic() throws IOException {
        final TopicItem confluenceTopicItem = new TopicItem("confluence");
        final QuestionItem confluenceQuestion = new QuestionItem("How to change a space key?", confluenceTopicItem);
        questionsControl.ask(User.TEST, confluenceQuestion);

        final TopicsPage topicsPage = product.login(User.TEST, TopicsPage.class);
        // Before watching, the only entry has count 1 and watched flag false; containsInAnyOrder
        // still requires it to be the sole entry.
        Poller.waitUntil("", topicsPage.getTopicInfos(), IsIterableContainingInAnyOrder.containsInAnyOrder(new TopicInfosItem("confluence", 1, false)));

        // The refresh after the watch action reloads the page, so the next poll reads the updated
        // watched flag.
        topicsPage.watchTopic("confluence").refresh();
        Poller.waitUntil("", topicsPage.getTopicInfos(), IsIterableContainingInAnyOrder.containsInAnyOrder(new TopicInfosItem("confluence", 1, true)));
    }
}
