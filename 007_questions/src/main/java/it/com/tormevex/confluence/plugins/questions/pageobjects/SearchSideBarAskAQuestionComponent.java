package it.com.tormevex.confluence.plugins.questions.pageobjects;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import javax.inject.Inject;

/**
 * The "ask a question" button that the questions plug-in adds to the search results' side bar.
 */
public class SearchSideBarAskAQuestionComponent {
    @Inject
    private PageBinder pageBinder;

    @ElementBy(id = "search-sidebar-ask-question")
    private PageElement askButton;

    public AskQuestionPage clickAsk() {
        askButton.click();
        return pageBinder.bind(AskQuestionPage.class);
    }
}
