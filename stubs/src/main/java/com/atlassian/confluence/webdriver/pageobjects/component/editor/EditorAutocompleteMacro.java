// Replacement of the outside test library class EditorAutocompleteMacro: the editor's dropdown of macros matching typed text.
package com.atlassian.confluence.webdriver.pageobjects.component.editor;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;

/** The dropdown ({@code .autocomplete-macros}, outside the editor iframe) has one item per macro, carrying {@code data-macro-name}. */
public class EditorAutocompleteMacro {
    @Inject
    private PageElementFinder finder;

    /** Waits for the macro's item and clicks it, which opens the macro's form. */
    public void selectMacroFromDropdown(String macroName) {
        PageElement item = finder.find(By.cssSelector(".autocomplete-macros [data-macro-name=\"" + macroName + "\"]"));
        Poller.waitUntilTrue(item.timed().isVisible());
        item.click();
    }
}
