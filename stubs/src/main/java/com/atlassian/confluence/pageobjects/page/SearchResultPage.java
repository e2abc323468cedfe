// Replacement of the outside test library class SearchResultPage (older page-object generation): the site search results.
package com.atlassian.confluence.pageobjects.page;

import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import javax.inject.Inject;

/**
 * The results ({@code #search-results}) of a site search and the components around them.
 */
public class SearchResultPage implements Page {
    @Inject
    private PageBinder pageBinder;

    @ElementBy(id = "search-results")
    private PageElement results;

    @Override
    public String getUrl() {
        return "/dosearchsite.action";
    }

    /** Binds a component of this page. */
    public <T> T getComponent(Class<T> type) {
        return pageBinder.bind(type);
    }

    public boolean containsTextInResults(String text) {
        return results.getText().contains(text);
    }
}
