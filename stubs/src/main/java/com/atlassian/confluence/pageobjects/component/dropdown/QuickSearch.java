// Replacement of the outside test library class QuickSearch (older page-object generation): the header's search field.
package com.atlassian.confluence.pageobjects.component.dropdown;

import com.atlassian.confluence.pageobjects.page.SearchResultPage;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import javax.inject.Inject;

import org.openqa.selenium.Keys;

/**
 * The field {@code #quick-search-query}: typing offers suggestions, Enter runs a site search.
 */
public class QuickSearch {
    @Inject
    private PageBinder pageBinder;

    @ElementBy(id = "quick-search-query")
    private PageElement field;

    public void clear() {
        field.clear();
    }

    public void type(String text) {
        field.type(text);
    }

    public QuickSearchSuggestions getSuggestions() {
        return pageBinder.bind(QuickSearchSuggestions.class);
    }

    /** Searches the site for {@code query} and shows the results. */
    public SearchResultPage doSiteSearch(String query) {
        field.clear().type(query, Keys.ENTER);
        return pageBinder.bind(SearchResultPage.class);
    }
}
