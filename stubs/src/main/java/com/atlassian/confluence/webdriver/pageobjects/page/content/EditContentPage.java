// Replacement of the outside test library class EditContentPage: the editor opened from a view page.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.pageobjects.PageBinder;

import javax.inject.Inject;

public class EditContentPage {
    @Inject
    private PageBinder binder;

    public Editor getEditor() {
        return binder.bind(Editor.class);
    }

    /** Publishes the editor's content and waits for the view page. */
    public void save() {
        getEditor().clickSaveAndWaitForPageChange();
    }
}
