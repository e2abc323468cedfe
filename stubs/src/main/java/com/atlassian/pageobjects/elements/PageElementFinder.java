// Replacement of the outside test library class PageElementFinder: lazily located elements of the current page.
package com.atlassian.pageobjects.elements;

import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * Finds elements in the driver's current page (or frame); they are looked up again on each use.
 */
public class PageElementFinder {
    private final WebDriver driver;
    private final Timeouts timeouts;

    public PageElementFinder(WebDriver driver, Timeouts timeouts) {
        this.driver = driver;
        this.timeouts = timeouts;
    }

    public PageElement find(By by) {
        return new PageElement(() -> driver, by, -1, timeouts);
    }

    /** One element per match at the time of the call, each re-located by its position. */
    public List<PageElement> findAll(By by) {
        return PageElement.findAll(() -> driver, by, timeouts);
    }
}
