// Replacement of the outside test library class Autocomplete: the suggestions shown for a text field.
package com.atlassian.confluence.webdriver.pageobjects.component.form;

import com.atlassian.pageobjects.elements.PageElement;

import org.openqa.selenium.By;

public class Autocomplete {
    private final PageElement dropdown;

    public Autocomplete(PageElement dropdown) {
        this.dropdown = dropdown;
    }

    /** Clicks the suggestion at that position (an {@code li} of the dropdown), 0 for the first. */
    public void selectItem(int index) {
        dropdown.findAll(By.tagName("li")).get(index).click();
    }
}
