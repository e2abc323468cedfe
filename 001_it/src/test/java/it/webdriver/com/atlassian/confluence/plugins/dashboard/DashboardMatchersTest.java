/*
 * Checks three static Hamcrest matchers of AbstractDashboardTest. Two compare stream items field
 * by field and are tested on values built here. The third searches an element's text, so its test
 * logs in through a browser from StandInPages, views a stored page holding a link, and finds that
 * link by id.
 */
package it.webdriver.com.atlassian.confluence.plugins.dashboard;

import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.DashboardGroupedAndFilterableStream.Grouping;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.DashboardGroupedStreamItem;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.DashboardPopularStreamItem;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import org.junit.Test;
import org.openqa.selenium.By;

import static it.webdriver.com.atlassian.confluence.plugins.dashboard.AbstractDashboardTest.elementContainsText;
import static it.webdriver.com.atlassian.confluence.plugins.dashboard.AbstractDashboardTest.isEqualIgnoringUrl;
import static it.webdriver.com.atlassian.confluence.plugins.dashboard.AbstractDashboardTest.isTitleAndIconEqual;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.server.StandInPages.ADMIN;
import static stubs.server.StandInPages.browser;
import static stubs.server.StandInPages.page;

/** Runs the dashboard suites' matchers on stream items, and on an element of a page the stand-in shows. */
public class DashboardMatchersTest {
    /**
     * Reference item that each case varies: title Page, url /a, icon content-type-page, author
     * admin, then two numeric fields.
     */
    private static final DashboardPopularStreamItem PAGE = new DashboardPopularStreamItem("Page", "/a", "content-type-page", "admin", 1, 2);

    @Test
    public void isTitleAndIconEqualComparesOnlyTitleAndIcon() {
        // A grouped item with a null url still matches, because only title and icon are compared.
        assertTrue(isTitleAndIconEqual(PAGE).matches(new DashboardGroupedStreamItem(Grouping.TODAY, "Page", null, "content-type-page")));
        // Only the icon differs here, and that alone breaks the match.
        assertFalse(isTitleAndIconEqual(PAGE).matches(new DashboardPopularStreamItem("Page", "/a", "content-type-blogpost", "admin", 1, 2)));
        // An argument that is not a stream item never matches.
        assertFalse(isTitleAndIconEqual(PAGE).matches("Page"));
    }

    @Test
    public void isEqualIgnoringUrlComparesAllButTheUrl() {
        assertTrue(isEqualIgnoringUrl(PAGE).matches(new DashboardPopularStreamItem("Page", "/b", "content-type-page", "admin", 1, 2)));
        // Only the first number differs, so a field other than the url takes part in the
        // comparison.
        assertFalse(isEqualIgnoringUrl(PAGE).matches(new DashboardPopularStreamItem("Page", "/a", "content-type-page", "admin", 2, 2)));
        // Title, url and icon agree, yet a grouped item does not match a popular one.
        assertFalse(isEqualIgnoringUrl(PAGE).matches(new DashboardGroupedStreamItem(Grouping.TODAY, "Page", "/a", "content-type-page")));
    }

    @Test
    public void elementContainsTextLooksForTheTextInTheElement() {
        ConfluenceTestedProduct product = browser();
        try {
            product.loginAndView(ADMIN, page("Web items", "<p><a id=\"memes\">hot n spicy memes</a></p>"));
            PageElement link = new PageElementFinder(product.getTester().getDriver(), new Timeouts()).find(By.id("memes"));

            assertTrue(elementContainsText("spicy").matches(link));
            assertTrue(elementContainsText("").matches(link));
            assertFalse(elementContainsText("mild").matches(link));
            // The plain string holding the text fails, so the matcher only accepts page elements.
            assertFalse(elementContainsText("spicy").matches("hot n spicy memes"));
        } finally {
            // Quitting in finally closes the driver even when an assertion fails.
            product.getTester().getDriver().quit();
        }
    }
}
