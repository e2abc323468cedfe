// Replacement of the outside test library class EditorPage (older page objects): the editor of a page of the older test API.
package com.atlassian.confluence.pageobjects.page.content;

import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import javax.inject.Inject;

public class EditorPage implements Page {
    @Inject
    private PageBinder binder;

    @ElementBy(id = "rte-button-publish")
    private PageElement publishButton;

    private final long pageId;

    public EditorPage(com.atlassian.confluence.it.Page page) {
        this.pageId = page.getId();
    }

    @Override
    public String getUrl() {
        return "/pages/editpage.action?pageId=" + pageId;
    }

    public Editor getEditor() {
        return binder.bind(Editor.class);
    }

    /** Publishes the editor's content and binds the view page the browser then shows. */
    public ViewPage save() {
        publishButton.click();
        return binder.bind(ViewPage.class);
    }
}
