/*
 * Browser tests for viewing a question and acting on it: deleting and editing the question,
 * posting, editing, deleting, voting on and permalinking answers, and watching it. Most tests
 * create their data through questionsControl, then log in through product straight onto
 * ViewQuestionPage with the created question's id, so only the step under test goes through the
 * UI. Page actions return the next page object, which tests assign back to their page variable.
 * Poller.waitUntil re-checks a timed query until its matcher holds, while the plain assertions
 * read the page once.
 */
package it.webdriver.com.atlassian.confluence.plugins.questions;

import com.atlassian.pageobjects.elements.query.Poller;

import it.com.tormevex.confluence.plugins.questions.pageobjects.AskQuestionPage;
import it.com.tormevex.confluence.plugins.questions.pageobjects.EditQuestionPage;
import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionsPage;
import it.com.tormevex.confluence.plugins.questions.pageobjects.TopicItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.ViewQuestionPage;
import it.com.tormevex.confluence.plugins.questions.pageobjects.element.AnswerElement;
import it.com.tormevex.confluence.plugins.questions.pageobjects.matcher.AnswerMatcher;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;

import static com.atlassian.confluence.it.User.ADMIN;
import static com.atlassian.confluence.it.User.TEST;
import static com.google.common.collect.Iterables.get;
import static com.google.common.collect.Iterables.getFirst;
import static com.google.common.collect.Iterables.getLast;
import static com.google.common.collect.Iterables.getOnlyElement;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.core.IsCollectionContaining.hasItem;
import static org.hamcrest.core.IsCollectionContaining.hasItems;
import static org.hamcrest.core.IsNot.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

public class ViewQuestionTest extends AbstractQuestionsWebDriverTest {
    @Test
    public void deleteQuestion() throws IOException {
        QuestionItem questionItem = new QuestionItem("Can I delete my question?", "");
        questionItem = questionsControl.ask(TEST, questionItem);
        // Deleting from the view page lands on the questions list, which is then polled until the
        // deleted item no longer appears.
        QuestionsPage questionsPage = product.login(TEST, ViewQuestionPage.class, questionItem.getId())
                .delete();
        Poller.waitUntil("Results should not contain question: '" + questionItem.getTitle() + "'", questionsPage.getQuestions(), not(hasItem(questionItem)));
    }

    @Test
    public void editQuestion() throws IOException {
        // This local item is never persisted and only serves as the expected values; the id comes
        // from the copy that ask returns.
        QuestionItem questionItem = new QuestionItem("What's the answer to life", "What is it?", new TopicItem("jira"));
        QuestionItem persistedQuestionItem = questionsControl.ask(TEST, questionItem);
        ViewQuestionPage viewQuestionPage = product.login(TEST, ViewQuestionPage.class, persistedQuestionItem.getId());
        // The edit form must come up prefilled with the original title, body and topics before
        // anything is changed.
        EditQuestionPage editQuestionPage = viewQuestionPage.edit();
        assertEquals(questionItem.getTitle(), editQuestionPage.getTitle());
        assertEquals(questionItem.getBody(), editQuestionPage.getBody());
        assertEquals(questionItem.getTopics(), editQuestionPage.getTopics());
        TopicItem newTopic = new TopicItem("life");
        String newTitle = "new title";
        String newBody = "new body";
        // Edits all three fields in one submit; the topic assertion only needs the new topic to be
        // present, not the old one to be removed.
        viewQuestionPage = editQuestionPage.withTitle(newTitle).withBody(newBody).withTopics(newTopic).edit();
        Poller.waitUntil(viewQuestionPage.getTitle(), is(newTitle));
        Poller.waitUntil(viewQuestionPage.getBody(), is(newBody));
        Poller.waitUntil(viewQuestionPage.getTopics(), hasItem(newTopic));
    }

    @Test
    public void answerQuestion()  {
        // Unlike most tests here, the question is created through the ask form, so no id is
        // needed.
        final AskQuestionPage question = product.login(TEST, AskQuestionPage.class);
        ViewQuestionPage questionPage = question.withTitle("What's the answer to life?").withTopics("life").ask();
        String body = "42";
        questionPage = questionPage.answer(body);
        Poller.waitUntil("Expecting result '42'", questionPage.getAnswers(), hasItems(AnswerMatcher.answerWithBody(body)));
    }

    @Test
    public void editAnswer() throws IOException {
        QuestionItem questionItem = questionsControl.ask(TEST, new QuestionItem("What's the answer to life?", ""));
        Map<String,Object> answer = questionsControl.answer(TEST, questionItem.getId(), "42");
        // The answer map's id must be an Integer or this cast throws ClassCastException; it is
        // then widened to long for getAnswer.
        long answerId = (Integer)answer.get("id");
        ViewQuestionPage questionPage = product.login(TEST, ViewQuestionPage.class, questionItem.getId());
        String editedBody = "43";
        questionPage = questionPage.getAnswer(answerId).edit().answer(editedBody);
        Poller.waitUntil("Expecting result '" + editedBody + "'", questionPage.getAnswers(), hasItems(AnswerMatcher.answerWithBody(editedBody)));
    }

    @Test
    public void editAnswerThatHasVotesOnIt() throws IOException {
        QuestionItem questionItem = questionsControl.ask(TEST, new QuestionItem("What's the answer to life?", ""));
        Map<String,Object> first = questionsControl.answer(TEST, questionItem.getId(), "42");
        long firstId = (Integer)first.get("id");

        ViewQuestionPage questionPage = product.login(TEST, ViewQuestionPage.class, questionItem.getId());
        // getOnlyElement returns the null default when no answers are shown and throws if more
        // than one is, so this also checks that exactly one answer is on the page.
        AnswerElement answerElement = getOnlyElement(questionPage.getAnswers().now(), null);
        answerElement.upVote();

        String editedBody = "43";
        // The answer is looked up by its id rather than reusing answerElement, after the vote has
        // been cast on it.
        questionPage = questionPage.getAnswer(firstId).edit().answer(editedBody);
        Poller.waitUntil("Expecting result '" + editedBody + "'", questionPage.getAnswers(), hasItems(AnswerMatcher.answerWithBody(editedBody)));
    }

    @Test
    public void deleteAnswer() throws IOException {
        QuestionItem questionItem = questionsControl.ask(TEST, new QuestionItem("What's the answer to life?", ""));
        Map<String,Object> answer = questionsControl.answer(TEST, questionItem.getId(), "42");
        long answerId = (Integer)answer.get("id");
        ViewQuestionPage questionPage = product.login(TEST, ViewQuestionPage.class, questionItem.getId());
        String deletedBody = "42";
        questionPage = questionPage.getAnswer(answerId).delete();
        // Passes once no answer with body "42" remains; the question had only that one answer.
        Poller.waitUntil("Expecting no answer '" + deletedBody + "'", questionPage.getAnswers(), not(hasItems(AnswerMatcher.answerWithBody(deletedBody))));
    }

    @Test
    public void provideEmptyAnswer() {
        final AskQuestionPage question = product.login(TEST, AskQuestionPage.class);
        ViewQuestionPage questionPage = question.withTitle("What's the answer to life?").withTopics("life").ask();
        questionPage = questionPage.answer("");
        // Read once without polling, so the error text must already be on the page when answer
        // returns.
        assertThat(questionPage.getErrors(), hasItem("Your answer cannot be empty."));
    }

    @Test
    public void watchQuestion() throws IOException {
        QuestionItem questionItem = questionsControl.ask(TEST, new QuestionItem("What's the answer to life?", ""));
        // The question belongs to TEST but is watched by ADMIN.
        ViewQuestionPage viewQuestionPage = product.login(ADMIN, ViewQuestionPage.class, questionItem.getId());
        viewQuestionPage.watchQuestion();
        assertTrue(viewQuestionPage.isWatchingQuestion());
        // Reloading shows the watch state comes from the server, not only from the page state set
        // by the click.
        viewQuestionPage.refresh();
        assertTrue(viewQuestionPage.isWatchingQuestion());
    }

    @Test
    public void unwatchQuestion() throws IOException {
        QuestionItem questionItem = questionsControl.ask(TEST, new QuestionItem("What's the answer to life?", ""));
        ViewQuestionPage viewQuestionPage = product.login(ADMIN, ViewQuestionPage.class, questionItem.getId());
        // The refresh makes sure the watch is stored before unwatching; the unwatch is then
        // checked without a reload.
        viewQuestionPage.watchQuestion().refresh();
        assertTrue(viewQuestionPage.isWatchingQuestion());
        viewQuestionPage.unwatchQuestion();
        assertFalse(viewQuestionPage.isWatchingQuestion());
    }

    @Test
    public void voteAnswer() throws IOException {
        QuestionItem questionItem = questionsControl.ask(TEST, new QuestionItem("What's the answer to life?", ""));
        questionsControl.answer(TEST, questionItem.getId(), "666");
        questionsControl.answer(TEST, questionItem.getId(), "42");

        ViewQuestionPage questionPage = product.login(TEST, ViewQuestionPage.class, questionItem.getId());
        Poller.waitUntil(questionPage.getAnswers(), hasItems(
                AnswerMatcher.answerWithBody("42"),
                AnswerMatcher.answerWithBody("666")
        ));

        // Reads the answers as they are now, after the poll above has seen both; getLast gives
        // null if the list is empty.
        AnswerElement secondAnswer = getLast(questionPage.getAnswers().now(), null);
        secondAnswer.upVote();

        // After the reload, the assertions expect the upvoted answer, "42", to be listed first
        // with one vote and "666" second with none, so the vote has to change the order.
        questionPage.refresh();
        AnswerElement firstAnswer = getFirst(questionPage.getAnswers().now(), null);
        assertEquals(1, firstAnswer.getVotesCount());
        assertEquals("42", firstAnswer.getBody());

        // get with index 1 throws IndexOutOfBoundsException if fewer than two answers are shown.
        secondAnswer = get(questionPage.getAnswers().now(), 1);
        assertEquals(0, secondAnswer.getVotesCount());
        assertEquals("666", secondAnswer.getBody());
    }

    @Test
    public void permalinkAnswer() throws IOException {
        QuestionItem questionItem = questionsControl.ask(TEST, new QuestionItem("What's the answer to life?", ""));
        long questionId = questionItem.getId();
        Map<String,Object> answer = questionsControl.answer(TEST, questionId, "42");
        long answerId = (Integer)answer.get("id");

        ViewQuestionPage questionPage = product.login(TEST, ViewQuestionPage.class, questionId);
        AnswerElement answerElement = questionPage.getAnswer(answerId);
        // Following the answer's date link opens the question again with the answer targeted, and
        // that answer must then be highlighted.
        questionPage = answerElement.clickAnswerDateLink();
        assertTrue("Should be highlighted when answerId and highlightAnswer is part of the query string", questionPage.getAnswer(answerId).isHighlighted());
    }
}
