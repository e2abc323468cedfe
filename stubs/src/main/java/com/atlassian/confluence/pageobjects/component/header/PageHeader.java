// Replacement of the outside test library's page header component (older page-object generation): its links and quick search.
package com.atlassian.confluence.pageobjects.component.header;

import com.atlassian.confluence.pageobjects.component.dropdown.QuickSearch;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * The header ({@code #header}) of the page shown now.
 */
public class PageHeader {
    @Inject
    private PageBinder pageBinder;

    @ElementBy(id = "header")
    private PageElement header;

    /** Whether the header holds an element with this id. */
    public boolean contains(String elementId) {
        return header.find(By.id(elementId)).isPresent();
    }

    public QuickSearch getQuickSearch() {
        return pageBinder.bind(QuickSearch.class);
    }
}
