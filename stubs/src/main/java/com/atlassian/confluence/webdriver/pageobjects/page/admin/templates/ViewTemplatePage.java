// Replacement of the outside test library's template preview page: a template's content as it renders.
package com.atlassian.confluence.webdriver.pageobjects.page.admin.templates;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

public class ViewTemplatePage {
    @ElementBy(cssSelector = ".wiki-content")
    private PageElement content;

    public String getContentElementText() {
        return content.getText();
    }
}
