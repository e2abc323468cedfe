package it.com.tormevex.confluence.plugins.questions.pageobjects;


import it.com.tormevex.confluence.plugins.questions.pageobjects.element.AnswerElement;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.ClassRule;
import org.junit.Test;

import stubs.server.StandInPages;

import static it.com.tormevex.confluence.plugins.questions.pageobjects.matcher.AnswerMatcher.answerWithBody;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;
import static stubs.server.StandInPages.ADMIN;
import static stubs.server.StandInPages.page;

/**
 * Runs the list page objects on stand-in pages whose stored body holds the markup the questions
 * plug-in would render.
 */
public class PageObjectsTest {
    private static final String ANSWERS = "<div id=\"question-topics\"><a class=\"topic\">tracker</a><a class=\"topic\">life</a></div>"
            + "<div class=\"answer\" id=\"answer-5\"><p class=\"answer-body\">42</p><span class=\"vote-count\">1</span></div>"
            + "<div class=\"answer\" id=\"answer-4\"><p class=\"answer-body\">666</p><span class=\"vote-count\"> 0 </span></div>";

    @ClassRule
    public static final StandInPages.Browser browser = new StandInPages.Browser();

    @Test
    public void questionsPageReadsListedQuestions() {
        QuestionsPage page = open(QuestionsPage.class, "Questions list",
                "<ul><li class=\"question-item\" data-question-id=\"12\"><a class=\"question-title\">How to change a space key?</a>"
                        + "<a class=\"topic\">wiki</a></li>"
                        + "<li class=\"question-item\" data-question-id=\"13\"><a class=\"question-title\">How to change a project key?</a></li></ul>");

        assertEquals(Arrays.asList(new QuestionItem(12, "How to change a space key?", "", Arrays.asList(new TopicItem("wiki"))),
                new QuestionItem(13, "How to change a project key?", "", Arrays.asList())), page.getQuestions().now());
    }

    @Test
    public void topicsPageReadsTopicInfos() {
        TopicsPage page = open(TopicsPage.class, "Topics list",
                "<table><tr class=\"topic-info\"><td class=\"topic-name\">wiki</td><td class=\"question-count\">2</td>"
                        + "<td><button class=\"watch-topic watching\">Watching</button></td></tr>"
                        + "<tr class=\"topic-info\"><td class=\"topic-name\">tracker</td><td class=\"question-count\">1</td>"
                        + "<td><button class=\"watch-topic\">Watch</button></td></tr></table>");

        assertThat(page.getTopicInfos().now(), contains(new TopicInfosItem("wiki", 2, true), new TopicInfosItem("tracker", 1)));
    }

    @Test
    public void viewQuestionPageReadsAnswersAndTopics() {
        ViewQuestionPage page = open(ViewQuestionPage.class, "Answers list", ANSWERS);

        List<AnswerElement> answers = page.getAnswers().now();
        assertEquals(Arrays.asList("42", "666"), answers.stream().map(AnswerElement::getBody).collect(Collectors.toList()));
        assertEquals(Arrays.asList(1, 0), answers.stream().map(AnswerElement::getVotesCount).collect(Collectors.toList()));
        assertEquals("666", page.getAnswer(4).getBody());
        assertThat(page.getTopics().now(), hasItem(new TopicItem("life")));
    }

    @Test
    public void answerMatcherMatchesTheBody() {
        ViewQuestionPage page = open(ViewQuestionPage.class, "Answers matched", ANSWERS);

        assertThat(page.getAnswers().now(), hasItem(answerWithBody("666")));
        assertThat(page.getAnswers().now(), not(hasItem(answerWithBody("43"))));
    }

    /** Stores a page with {@code body}, shows it and binds the page object to it. */
    private static <P> P open(Class<P> type, String title, String body) {
        browser.product().loginAndView(ADMIN, page(title, body));
        return browser.product().getPageBinder().bind(type);
    }
}
