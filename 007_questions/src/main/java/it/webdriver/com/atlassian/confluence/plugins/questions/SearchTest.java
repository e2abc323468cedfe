/*
 * Opens the search result page as the test user, gets its ask-a-question sidebar component and
 * clicks its ask control; nothing is asserted afterwards, so the test passes as long as the
 * component is found and the click raises no error.
 */
package it.webdriver.com.atlassian.confluence.plugins.questions;

import com.atlassian.confluence.it.User;
import com.atlassian.confluence.pageobjects.page.SearchResultPage;

import it.com.tormevex.confluence.plugins.questions.pageobjects.SearchSideBarAskAQuestionComponent;

import org.junit.Test;

public class SearchTest extends AbstractQuestionsWebDriverTest {
    @Test
    public void testAskAQuestion() throws Exception {
        final SearchResultPage searchResults = product.login(User.TEST, SearchResultPage.class);
        final SearchSideBarAskAQuestionComponent searchSideBarAskAQuestionComponent = searchResults.getComponent(SearchSideBarAskAQuestionComponent.class);
        searchSideBarAskAQuestionComponent.clickAsk();
    }
}
