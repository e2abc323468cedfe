// Replacement of the outside test library's autocomplete field of a form: a text field that suggests values.
package com.atlassian.confluence.webdriver.pageobjects.component.form;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class AutocompleteField {
    @Inject
    private PageElementFinder finder;

    private final PageElement field;

    public AutocompleteField(PageElement field) {
        this.field = field;
    }

    /** Types the text and waits until the suggestions ({@code .autocomplete-dropdown}) show. */
    public Autocomplete typeTextAndWaitForAutocomplete(String text) {
        field.type(text);
        PageElement dropdown = finder.find(By.cssSelector(".autocomplete-dropdown"));
        Poller.waitUntilTrue(dropdown.timed().isVisible());
        return new Autocomplete(dropdown);
    }
}
