/*
 * Checks that once question access is limited to one group, the questions header link, site search
 * hits and quick-nav suggestions for questions are not shown. Each test calls restrictAccess first
 * and unrestrictAccess in a finally block, so a failing assertion still switches the restriction
 * off for tests that run afterwards. Questions are created through questionsControl, and the index
 * queue is flushed before searching, so a missing result comes from the restriction rather than
 * from an index that has not caught up.
 */
package it.webdriver.com.atlassian.confluence.plugins.questions;

import com.atlassian.confluence.it.User;
import com.atlassian.confluence.pageobjects.component.dropdown.QuickSearch;
import com.atlassian.confluence.pageobjects.component.dropdown.QuickSearchSuggestions;
import com.atlassian.confluence.pageobjects.page.DashboardPage;
import com.atlassian.confluence.pageobjects.page.SearchResultPage;
import com.google.common.collect.ImmutableList;

import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionsPage;
import it.com.tormevex.confluence.plugins.questions.pageobjects.TopicItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.ViewQuestionPage;

import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

public class PermissionTest extends AbstractQuestionsWebDriverTest {
    @Test
    public void shouldNotSeeQuestionsLinkInHeaderIfRestricted() throws IOException {
        restrictAccess();
        try {
            final DashboardPage dashboardPage = product.login(User.ADMIN, DashboardPage.class);
            // The admin login must also lack the link while access is restricted.
            Assert.assertFalse(dashboardPage.getHeader().contains(DashboardTest.HEADER_LINK_ID));
        } finally {
            unrestrictAccess();
        }
    }

    @Test
    public void shouldNotFindQuestionsInSearchIfRestricted() throws IOException {
        restrictAccess();
        try {
            final QuestionItem questionItem = new QuestionItem("How to change a project key?", new TopicItem("jira"));
            questionsControl.ask(User.TEST, questionItem);
            rpc.flushIndexQueue();

            final ViewQuestionPage viewQuestionPage = product.login(User.TEST, ViewQuestionPage.class);
            final SearchResultPage searchResults = viewQuestionPage.getHeader().getQuickSearch().doSiteSearch("project");
            // The search term "project" occurs in the question title, so without the restriction
            // the title would be among the results.
            Assert.assertFalse(searchResults.containsTextInResults(questionItem.getTitle()));
        } finally {
            unrestrictAccess();
        }
    }

    @Test
    public void shouldNotFindQuestionsInQuickNavIfRestricted() throws IOException {
        restrictAccess();
        try {
            final QuestionItem questionItem = new QuestionItem("How to change a project key?", new TopicItem("jira"));
            questionsControl.ask(User.TEST, questionItem);
            rpc.flushIndexQueue();

            final QuestionsPage questionsPage = product.login(User.TEST, QuestionsPage.class);
            final QuickSearch quickSearch = questionsPage.getHeader().getQuickSearch();
            quickSearch.clear();
            // Only the first four characters of the title, "How ", are typed, so suggestions come
            // from a partial query; the full title must not appear in them.
            quickSearch.type(questionItem.getTitle().substring(0, 4));
            final QuickSearchSuggestions suggestions = quickSearch.getSuggestions();
            Assert.assertFalse("Page title found in suggestions", suggestions.containsText(questionItem.getTitle()));
        } finally {
            unrestrictAccess();
        }
    }

    private void restrictAccess() throws IOException {
        // Restriction is switched on first and the authorised groups are then set to the single
        // group "confluence-questions-users"; unrestrictAccess only switches restriction off and
        // does not reset this group list.
        adminControl.restrict(User.ADMIN, true);
        adminControl.changeAuthorisedGroups(User.ADMIN, ImmutableList.of("confluence-questions-users"));
    }

    private void unrestrictAccess() throws IOException {
        adminControl.restrict(User.ADMIN, false);
    }
}
