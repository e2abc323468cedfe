// Replacement of the outside test library class EditorPage: the editor of an existing page.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.confluence.api.model.content.Content;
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

    private final String pageId;

    public EditorPage(Content content) {
        this.pageId = content.getId().serialise();
    }

    @Override
    public String getUrl() {
        return "/pages/editpage.action?pageId=" + pageId;
    }

    public Editor getEditor() {
        return binder.bind(Editor.class);
    }

    /** Publishes the editor's content; the browser then shows the view page. */
    public void save() {
        publishButton.click();
    }
}
