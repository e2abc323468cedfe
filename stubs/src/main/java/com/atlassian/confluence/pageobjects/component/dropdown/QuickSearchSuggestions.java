// Replacement of the outside test library class QuickSearchSuggestions (older page-object generation): the quick search's drop-down.
package com.atlassian.confluence.pageobjects.component.dropdown;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

/**
 * The suggestions ({@code #quick-search-dropdown}) offered for what was typed into the quick search.
 */
public class QuickSearchSuggestions {
    @ElementBy(id = "quick-search-dropdown")
    private PageElement dropdown;

    /** Whether a suggestion shows {@code text}; waits the default timeout for it, as suggestions come late. */
    public boolean containsText(String text) {
        return dropdown.timed().hasText(text).byDefaultTimeout();
    }
}
