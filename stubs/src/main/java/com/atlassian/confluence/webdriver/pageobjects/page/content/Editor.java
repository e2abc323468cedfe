// Replacement of the outside test library class Editor: the editor area of an edit page.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.confluence.webdriver.pageobjects.component.editor.EditorContent;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;

import javax.inject.Inject;

public class Editor {
    @Inject
    private PageBinder binder;

    @ElementBy(id = "rte-button-publish")
    private PageElement publishButton;

    @ElementBy(id = "rte-button-cancel")
    private PageElement cancelButton;

    public EditorContent getContent() {
        return binder.bind(EditorContent.class);
    }

    /** Publishes the editor's content. */
    public void clickSave() {
        publishButton.click();
    }

    /** Publishes the editor's content and waits until the browser has left the editor. */
    public void clickSaveAndWaitForPageChange() {
        clickSave();
        Poller.waitUntilFalse(publishButton.timed().isPresent());
    }

    /** Leaves the editor without publishing. */
    public void clickCancel() {
        cancelButton.click();
    }
}
