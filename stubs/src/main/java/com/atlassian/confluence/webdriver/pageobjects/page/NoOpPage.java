// Replacement of the outside test library class NoOpPage: a page to log in to when no particular page is wanted.
package com.atlassian.confluence.webdriver.pageobjects.page;

import com.atlassian.pageobjects.Page;

/** The site's home page, which every user may see. */
public class NoOpPage implements Page {
    @Override
    public String getUrl() {
        return "/index.action";
    }
}
