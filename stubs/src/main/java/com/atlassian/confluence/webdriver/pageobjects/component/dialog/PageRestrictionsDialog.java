// Replacement of the outside test library class PageRestrictionsDialog: the restrictions dialog of the view page.
package com.atlassian.confluence.webdriver.pageobjects.component.dialog;

import com.atlassian.confluence.api.model.permissions.OperationKey;
import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import org.openqa.selenium.By;

/**
 * The open dialog: a mode selector, the list of current restrictions (a ticked box per entry
 * keeps it) and a box restricting viewing to the current user. Saving reloads the page.
 */
public class PageRestrictionsDialog {
    @ElementBy(id = "update-page-restrictions-dialog")
    private PageElement dialog;

    @ElementBy(id = "page-restrictions-dialog-selector")
    private PageElement modeSelector;

    @ElementBy(id = "page-restrictions-add-view")
    private PageElement addView;

    @ElementBy(id = "page-restrictions-dialog-save-button")
    private PageElement saveButton;

    @Init
    private void waitUntilOpen() {
        Poller.waitUntilTrue(dialog.timed().isVisible());
    }

    /** The save button is enabled once something in the dialog changed. */
    public TimedCondition isSaveButtonEnabled() {
        return saveButton.timed().isEnabled();
    }

    public void setMode(PageRestrictionsDialogModeSelector.MODE mode) {
        modeSelector.find(By.cssSelector("option[value='" + mode.name() + "']")).select();
    }

    public void addViewRestrictionToCurrentUser() {
        if (!addView.isSelected()) {
            addView.click();
        }
    }

    public void removeRestriction(String username, OperationKey operation) {
        PageElement keep = dialog.find(By.cssSelector("tr[data-username='" + username + "'][data-operation='" + operation.name() + "'] input"));
        if (keep.isSelected()) {
            keep.click();
        }
    }

    public void saveDialog() {
        saveButton.click();
        Poller.waitUntilFalse(dialog.timed().isVisible());
    }
}
