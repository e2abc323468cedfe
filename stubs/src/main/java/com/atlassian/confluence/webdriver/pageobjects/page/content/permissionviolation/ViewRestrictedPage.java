// Replacement of the outside test library class ViewRestrictedPage: what a viewer without permission sees instead of the content.
package com.atlassian.confluence.webdriver.pageobjects.page.content.permissionviolation;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

public class ViewRestrictedPage implements Page {
    @ElementBy(id = "page-restricted-container")
    private PageElement container;

    @ElementBy(id = "page-restricted-request-access")
    private PageElement requestAccess;

    private final String pageId;

    public ViewRestrictedPage(Content content) {
        this.pageId = content.getId().serialise();
    }

    @Override
    public String getUrl() {
        return "/pages/viewpage.action?pageId=" + pageId;
    }

    public boolean isViewRestricted() {
        return container.isPresent();
    }

    public boolean isRequestAccessPresent() {
        return requestAccess.isPresent();
    }
}
