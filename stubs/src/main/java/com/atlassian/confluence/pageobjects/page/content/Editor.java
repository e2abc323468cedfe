// Replacement of the outside test library class Editor (older page objects): the newer editor plus the insert menu.
package com.atlassian.confluence.pageobjects.page.content;

import com.atlassian.confluence.pageobjects.component.editor.EditorContent;
import com.atlassian.confluence.pageobjects.component.editor.toolbars.InsertDropdownMenu;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import javax.inject.Inject;

public class Editor extends com.atlassian.confluence.webdriver.pageobjects.page.content.Editor {
    @Inject
    private PageBinder binder;

    @ElementBy(id = "rte-button-insert")
    private PageElement insertButton;

    @Override
    public EditorContent getContent() {
        return binder.bind(EditorContent.class);
    }

    /** Opens the toolbar's insert menu. */
    public InsertDropdownMenu openInsertMenu() {
        insertButton.click();
        return binder.bind(InsertDropdownMenu.class);
    }
}
