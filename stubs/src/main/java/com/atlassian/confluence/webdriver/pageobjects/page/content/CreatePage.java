// Replacement of the outside test library class CreatePage: the editor of a new page in a space.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import javax.inject.Inject;

public class CreatePage implements Page {
    @Inject
    private PageBinder binder;

    @ElementBy(id = "content-title")
    private PageElement title;

    private final Space space;

    public CreatePage(Space space) {
        this.space = space;
    }

    @Override
    public String getUrl() {
        return "/pages/createpage.action?spaceKey=" + space.getKey();
    }

    public void setTitle(String text) {
        title.clear().type(text);
    }

    public Editor getEditor() {
        return binder.bind(Editor.class);
    }
}
