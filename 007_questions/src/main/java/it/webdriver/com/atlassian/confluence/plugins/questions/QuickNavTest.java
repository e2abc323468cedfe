/*
 * Asks a question through questionsControl and flushes the index queue so it can be found. It then
 * types the first four characters of the title into the header quick search and expects the full
 * title among the suggestions. PermissionTest runs the same steps with access restricted and
 * expects the opposite result.
 */
package it.webdriver.com.atlassian.confluence.plugins.questions;

import com.atlassian.confluence.it.User;
import com.atlassian.confluence.pageobjects.component.dropdown.QuickSearch;
import com.atlassian.confluence.pageobjects.component.dropdown.QuickSearchSuggestions;

import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionsPage;
import it.com.tormevex.confluence.plugins.questions.pageobjects.TopicItem;

import org.junit.Assert;
import org.junit.Test;

public class QuickNavTest extends AbstractQuestionsWebDriverTest {
    @Test
    public void testQuestionShouldAppearInQuickNav() throws Exception {
        final QuestionItem questionItem = new QuestionItem("How to change a project key?", new TopicItem("jira"));
        questionsControl.ask(User.TEST, questionItem);
        rpc.flushIndexQueue();

        final QuestionsPage questionsPage = product.login(User.TEST, QuestionsPage.class);
        // expose jQuery as $ in the page
        product.getTester().getDriver().executeScript("window.$ = jQuery;");

        final QuickSearch quickSearch = questionsPage.getHeader().getQuickSearch();
        quickSearch.clear();
        // substring(0, 4) gives "How " for this title; a title shorter than four characters would
        // make substring throw.
        quickSearch.type(questionItem.getTitle().substring(0, 4));
        final QuickSearchSuggestions suggestions = quickSearch.getSuggestions();
        Assert.assertTrue("Page title not found in suggestions", suggestions.containsText(questionItem.getTitle()));
    }
}
