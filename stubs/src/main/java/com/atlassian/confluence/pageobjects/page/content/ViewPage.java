// Replacement of the outside test library class ViewPage (older page objects): the same view page as the newer one.
package com.atlassian.confluence.pageobjects.page.content;

public class ViewPage extends com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage {
}
