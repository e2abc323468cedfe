// Replacement of the outside test library class OfficeConnectorPreviewPage: the office plug-in's preview of an attachment.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.pageobjects.Page;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The preview is served by the office plug-in, not by the plain server, which answers its path with 404. */
public class OfficeConnectorPreviewPage implements Page {
    private final String pageId;
    private final String fileName;

    public OfficeConnectorPreviewPage(Content page, String fileName) {
        this.pageId = page.getId().serialise();
        this.fileName = fileName;
    }

    @Override
    public String getUrl() {
        return "/plugins/officeconnector/preview?pageId=" + pageId + "&fileName=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8);
    }
}
