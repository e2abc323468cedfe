// Replacement of the outside test library class Dialog (older page objects): base of page objects of an open dialog.
package com.atlassian.confluence.pageobjects.component.dialog;

import com.atlassian.pageobjects.binder.Init;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class Dialog {
    @Inject
    private PageElementFinder finder;

    private final String dialogId;

    /** The dialog is the element with this id. */
    public Dialog(String dialogId) {
        this.dialogId = dialogId;
    }

    /** Binding waits until the dialog is shown. */
    @Init
    private void waitUntilOpen() {
        Poller.waitUntilTrue("Dialog " + dialogId + " is open", finder.find(By.id(dialogId)).timed().isVisible());
    }
}
