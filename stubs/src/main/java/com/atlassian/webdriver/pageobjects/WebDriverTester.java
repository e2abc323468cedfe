// Replacement of the outside test library class WebDriverTester: the browser of one test session.
package com.atlassian.webdriver.pageobjects;

import org.openqa.selenium.htmlunit.HtmlUnitDriver;

/**
 * Holds one HtmlUnit browser with JavaScript on, started on first use.
 */
public class WebDriverTester {
    private HtmlUnitDriver driver;

    public HtmlUnitDriver getDriver() {
        if (driver == null) {
            driver = new HtmlUnitDriver(true);
        }
        return driver;
    }

    /** Opens an absolute URL. */
    public void gotoUrl(String url) {
        getDriver().get(url);
    }
}
