// Replacement of the outside test library class AttachmentContainer: one attachment's row on the attachments page.
package com.atlassian.confluence.webdriver.pageobjects.component.attachment;

import com.atlassian.pageobjects.elements.PageElement;

import org.openqa.selenium.By;

public class AttachmentContainer {
    private final PageElement row;

    public AttachmentContainer(PageElement row) {
        this.row = row;
    }

    /** The file name link ({@code a.filename}); a preview plug-in opens its preview from it, the plain server downloads the file. */
    public PageElement getPreviewLink() {
        return row.find(By.cssSelector("a.filename"));
    }
}
