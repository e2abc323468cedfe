// Replacement of the outside test library class MacroForm: the macro browser's parameter form.
package com.atlassian.confluence.webdriver.pageobjects.component.dialog;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import org.openqa.selenium.By;

public class MacroForm {
    @ElementBy(id = "macro-browser-dialog")
    private PageElement dialog;

    public TimedCondition isVisible() {
        return dialog.timed().isVisible();
    }

    /** Waits until {@link #isVisible()} turns false. */
    public void waitUntilHidden() {
        Poller.waitUntilFalse(isVisible());
    }

    public void clickSave() {
        dialog.find(By.cssSelector("button.ok")).click();
    }
}
