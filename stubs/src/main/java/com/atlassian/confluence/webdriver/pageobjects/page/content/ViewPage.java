// Replacement of the outside test library class ViewPage: the view of a page or blog post.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

public class ViewPage implements Page {
    @ElementBy(id = "main-content")
    private PageElement mainContent;

    private final String pageId;

    /** Binds to the view page the browser shows. */
    public ViewPage() {
        this((String) null);
    }

    public ViewPage(Content content) {
        this(content.getId().serialise());
    }

    public ViewPage(String serialisedId) {
        this.pageId = serialisedId;
    }

    @Override
    public String getUrl() {
        return "/pages/viewpage.action?pageId=" + pageId;
    }

    public String getTextContent() {
        return mainContent.getText();
    }
}
