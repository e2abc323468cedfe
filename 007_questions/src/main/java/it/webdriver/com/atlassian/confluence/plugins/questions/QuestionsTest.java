/*
 * Browser tests for the question listing. They seed questions, answers and votes through the
 * control objects, log in to QuestionsPage with a filter item (recent, popular or unanswered) and
 * sometimes a topic item, and check which questions the list shows and, for the popular filter, in
 * what order. setup runs before each test and builds fresh topic, filter and question items, so a
 * test reassigning confluenceQuestion or jiraQuestion cannot affect another test. Most checks poll
 * the page's TimedQuery with hasItem or its negation; the popular tests instead read the list once
 * and walk it in order.
 */
package it.webdriver.com.atlassian.confluence.plugins.questions;

import com.atlassian.confluence.it.User;
import com.atlassian.pageobjects.elements.query.Poller;

import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionsFilterItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionsPage;
import it.com.tormevex.confluence.plugins.questions.pageobjects.TopicItem;

import java.io.IOException;
import java.util.Iterator;

import org.hamcrest.Matchers;
import org.hamcrest.core.IsCollectionContaining;
import org.hamcrest.core.IsNot;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class QuestionsTest extends AbstractQuestionsWebDriverTest {
    private TopicItem confluenceTopic;
    private TopicItem jiraTopic;
    private QuestionsFilterItem recentFilter;
    private QuestionsFilterItem popularFilter;
    private QuestionsFilterItem unansweredFilter;
    
    /**
     * Kept as fields because tests overwrite them with the item returned by questionsControl.ask,
     * which supplies the getId() value that answer() needs.
     */
    private QuestionItem confluenceQuestion;
    private QuestionItem jiraQuestion;

    @Before
    public void setup() {
        confluenceTopic = new TopicItem("confluence");
        jiraTopic = new TopicItem("jira");
        recentFilter = new QuestionsFilterItem("recent");
        popularFilter = new QuestionsFilterItem("popular");
        unansweredFilter = new QuestionsFilterItem("unanswered");

	    confluenceQuestion = new QuestionItem("How to change a space key?", confluenceTopic);
        jiraQuestion = new QuestionItem("How to change a project key?", jiraTopic);
    }
    @Test
    public void testRecentQuestionsWithoutTopic() throws Exception {
        // The returned items replace the ones built in setup, so the listed entries are compared
        // with what ask() gave back.
        confluenceQuestion = questionsControl.ask(User.TEST, confluenceQuestion);
        jiraQuestion = questionsControl.ask(User.TEST, jiraQuestion);

        final QuestionsPage questionsPage = product.login(User.TEST, QuestionsPage.class, recentFilter);

        Poller.waitUntil("Expecting result: " + jiraQuestion, questionsPage.getQuestions(), IsCollectionContaining.hasItem(jiraQuestion));
        Poller.waitUntil("Expecting result: " + confluenceQuestion, questionsPage.getQuestions(), IsCollectionContaining.hasItem(confluenceQuestion));
    }

    @Test
    public void filterRecentQuestionsByTopic() throws IOException {
	    confluenceQuestion = questionsControl.ask(User.TEST, confluenceQuestion);
	    jiraQuestion = questionsControl.ask(User.TEST, jiraQuestion);
        
        final QuestionsPage questionsPage = product.login(User.TEST, QuestionsPage.class, confluenceTopic, recentFilter);

        // Both questions exist, but the confluence topic in the login arguments must keep the jira
        // one out while the confluence one is listed.
        Poller.waitUntil("Results should not include: " + jiraQuestion, questionsPage.getQuestions(), IsNot.not(IsCollectionContaining.hasItem(jiraQuestion)));
        Poller.waitUntil("Expecting result: " + confluenceQuestion, questionsPage.getQuestions(), IsCollectionContaining.hasItem(confluenceQuestion));
    }

    @Test
    public void testPopularQuestionsWithoutTopic() throws Exception {
        final QuestionItem unpopularQuestion = new QuestionItem("This is an unpopular question", confluenceTopic);

	    confluenceQuestion = questionsControl.ask(User.TEST, confluenceQuestion);
	    // answer() returns a map whose "id" entry is cast to Integer and voted up once, so this
	    // question has one answer with one upvote.
	    Integer confluenceQuestionAnswerId = (Integer) questionsControl.answer(User.TEST, confluenceQuestion.getId(), "Some Answer").get("id");
	    answersControl.voteUp(User.TEST, confluenceQuestionAnswerId);

	    // The jira question gets an answer with no votes, and the third question gets no answer at
	    // all.
	    jiraQuestion = questionsControl.ask(User.TEST, jiraQuestion);
	    questionsControl.answer(User.TEST, jiraQuestion.getId(), "Some Answer");
	    questionsControl.ask(User.TEST, unpopularQuestion);

        final QuestionsPage questionsPage = product.login(User.TEST, QuestionsPage.class, popularFilter);
        // byDefaultTimeout evaluates the query and returns its value, so the assertions below read
        // one state of the list and check exact order rather than membership.
        final Iterator<? super QuestionItem> questionsIterator = questionsPage.getQuestions().byDefaultTimeout().iterator();

        // Expected order: the space-key question (one upvoted answer), then the project-key
        // question (answer without votes); the unanswered question must not appear, so the
        // iterator ends after two items.
        Assert.assertEquals(confluenceQuestion, questionsIterator.next());
        Assert.assertEquals(jiraQuestion, questionsIterator.next());
        Assert.assertFalse(questionsIterator.hasNext());
    }

    @Test
    public void testPopularQuestionsWithTopic() throws Exception {
        final QuestionItem unansweredQuestion = new QuestionItem("This is an unpopular question", confluenceTopic);

	    confluenceQuestion = questionsControl.ask(User.TEST, confluenceQuestion);
	    Integer confluenceQuestionAnswerId = (Integer) questionsControl.answer(User.TEST, confluenceQuestion.getId(), "Some Answer").get("id");
	    answersControl.voteUp(User.TEST, confluenceQuestionAnswerId);

        QuestionItem mostPopularConfluenceQuestion = new QuestionItem("Second most popular confluence questions", confluenceTopic);
	    mostPopularConfluenceQuestion = questionsControl.ask(User.TEST, mostPopularConfluenceQuestion);
	    Integer mostPopularConfluenceQuestionAnswerId = (Integer) questionsControl.answer(User.TEST, mostPopularConfluenceQuestion.getId(), "Some Answer").get("id");
	    // Votes from TEST and ADMIN give this answer two upvotes against one for the space-key
	    // question, so it must list first even though it was asked later.
	    answersControl.voteUp(User.TEST, mostPopularConfluenceQuestionAnswerId);
	    answersControl.voteUp(User.ADMIN, mostPopularConfluenceQuestionAnswerId);

	    jiraQuestion = questionsControl.ask(User.TEST, jiraQuestion);
	    questionsControl.answer(User.TEST, jiraQuestion.getId(), "Some Answer");
	    questionsControl.ask(User.TEST, unansweredQuestion);

        final QuestionsPage questionsPage = product.login(User.TEST, QuestionsPage.class, confluenceTopic, popularFilter);
        final Iterator<? super QuestionItem> questionsIterator = questionsPage.getQuestions().byDefaultTimeout().iterator();

        // Under the confluence topic the order is the two-vote question, then the one-vote
        // question; the jira question is outside the topic and the question without an answer must
        // not appear, so the list ends there.
        Assert.assertEquals(mostPopularConfluenceQuestion, questionsIterator.next());
        Assert.assertEquals(confluenceQuestion, questionsIterator.next());
        Assert.assertFalse(questionsIterator.hasNext());
    }

    @Test
    public void testUnansweredQuestionsWithoutTopic() throws Exception {
        QuestionItem unansweredQuestion = new QuestionItem("This is an unanswered question", confluenceTopic);

	    confluenceQuestion = questionsControl.ask(User.TEST, confluenceQuestion);
	    questionsControl.answer(User.TEST, confluenceQuestion.getId(), "Some Answer");
	    unansweredQuestion = questionsControl.ask(User.TEST, unansweredQuestion);

        final QuestionsPage questionsPage = product.login(User.TEST, QuestionsPage.class, unansweredFilter);

        Poller.waitUntil("Expecting result: " + unansweredQuestion, questionsPage.getQuestions(), IsCollectionContaining.hasItem(unansweredQuestion));
        // The answered question must be absent under the unanswered filter while the question
        // without an answer is present.
        Poller.waitUntil("Not expecting result: " + confluenceQuestion, questionsPage.getQuestions(), Matchers.not(Matchers.hasItem(confluenceQuestion)));
    }

    @Test
    public void testUnansweredQuestionsWithTopic() throws Exception {
        QuestionItem unansweredConfluenceQuestion = new QuestionItem("This is an unanswered Confluence question", confluenceTopic);
        QuestionItem unansweredJIRAQuestion = new QuestionItem("This is an unanswered JIRA question", jiraTopic);

	    confluenceQuestion = questionsControl.ask(User.TEST, confluenceQuestion);
	    questionsControl.answer(User.TEST, confluenceQuestion.getId(), "Some Answer");

	    unansweredConfluenceQuestion = questionsControl.ask(User.TEST, unansweredConfluenceQuestion);
	    unansweredJIRAQuestion = questionsControl.ask(User.TEST, unansweredJIRAQuestion);

        final QuestionsPage questionsPage = product.login(User.TEST, QuestionsPage.class, confluenceTopic, unansweredFilter);

        // Of the three questions, only the confluence question without an answer may list; the
        // jira one fails the topic filter and the answered one fails the unanswered filter.
        Poller.waitUntil("Expecting result: " + unansweredConfluenceQuestion, questionsPage.getQuestions(), IsCollectionContaining.hasItem(unansweredConfluenceQuestion));
        Poller.waitUntil("Not expecting result: " + unansweredJIRAQuestion, questionsPage.getQuestions(), Matchers.not(Matchers.hasItem(unansweredJIRAQuestion)));
        Poller.waitUntil("Not expecting result: " + confluenceQuestion, questionsPage.getQuestions(), Matchers.not(Matchers.hasItem(confluenceQuestion)));
    }

    @Test
    public void filterQuestionsByNonExistentTopic() throws IOException {
	    questionsControl.ask(User.TEST, confluenceQuestion);
        // "zebra" is not the topic of any question asked here, so the page must report an action
        // error naming it in quotes instead of showing a list.
        final QuestionsPage questionsPage = product.login(User.TEST, QuestionsPage.class, new TopicItem("zebra"));
        Poller.waitUntil(questionsPage.getActionErrors(), IsCollectionContaining.hasItem("Topic does not exist: \"zebra\""));
    }

    @Test
    public void watchTopic() throws IOException {
        questionsControl.ask(User.TEST, confluenceQuestion);
        final QuestionsPage questionsPage = product.login(User.TEST, QuestionsPage.class, confluenceTopic);
        // The page is reloaded after the watch action, so isWatchingTopic reads the state of a
        // fresh page rather than the control that was just clicked.
        questionsPage.watchTopic().refresh();
        Assert.assertTrue(questionsPage.isWatchingTopic());
    }
}
