// Replacement of the outside test library class ViewAttachmentsPage: the list of a page's attachments.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.webdriver.pageobjects.component.attachment.AttachmentContainer;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.elements.PageElementFinder;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class ViewAttachmentsPage implements Page {
    @Inject
    private PageElementFinder finder;

    private final String pageId;

    public ViewAttachmentsPage(Content page) {
        this.pageId = page.getId().serialise();
    }

    @Override
    public String getUrl() {
        return "/pages/viewpageattachments.action?pageId=" + pageId;
    }

    /** The row of that attachment ({@code tr.attachment-row} carrying its id in {@code data-attachment-id}). */
    public AttachmentContainer getAttachmentContainer(Content attachment) {
        return new AttachmentContainer(finder.find(
                By.cssSelector("tr.attachment-row[data-attachment-id=\"" + attachment.getId().serialise() + "\"]")));
    }
}
