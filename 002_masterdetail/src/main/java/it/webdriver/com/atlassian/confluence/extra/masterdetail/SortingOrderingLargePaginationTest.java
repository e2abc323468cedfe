/*
 * Browser tests that check how a page properties report splits 100 labelled pages across pager
 * indexes, first with 30 rows per index and then with 5 rows sorted by title. The pages are
 * created once in class setup and shared by every test. Each test opens the report page, waits for
 * the pager and the wanted index to be selected, then checks titles on the visible rows.
 * NAME_ASCENDING fixes the run order, so sortingTitle runs before the two pagination tests.
 */
package it.webdriver.com.atlassian.confluence.extra.masterdetail;

import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.page.content.macros.PagePropertiesReportMacro;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

@RunWith(ConfluenceStatelessTestRunner.class)
@TestedProductClass(ConfluenceTestedProduct.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SortingOrderingLargePaginationTest extends AbstractPagePropertiesReportTest {

    @BeforeClass
    public static void create100Pages() {
        createPages(100, false);
    }

    @Test
    public void testServerRenderPagination() {
        pagination(true);
    }

    @Test
    public void testClientRenderPagination() {
        pagination(false);
    }

    /**
     * With 30 rows the 100 pages fill four indexes (30, 30, 30, 10), and the assertions expect
     * descending number order: index 1 holds Page 99 to Page 70, index 2 Page 69 to Page 40, index
     * 3 Page 39 to Page 10 and index 4 Page 9 to Page 0, so each check picks one title from that
     * range.
     */
    private void pagination(boolean isServerMode) {
        PagePropertiesReportMacro summary = gotoReportPage(30);
        Poller.waitUntilTrue(summary.isPaginationVisible());

        // wait for content to load
        Poller.waitUntilFalse(summary.getTable().timed().hasText("contextEntityId"));
        // Waiting for index 1 to be selected before reading the pager size keeps the size and
        // title checks from running against a half-rendered report.
        Poller.waitUntilTrue(summary.isIndexSelected(1));

        assertEquals(4L, summary.getPaginationSize());
        assertThat(getTitles(summary), hasItem("Page 99"));

        summary.navigateToPagination();
        summary.clickNext();
        Poller.waitUntilTrue(summary.isIndexSelected(2));
        assertThat(getTitles(summary), hasItem("Page 69"));

        summary.clickNext();
        Poller.waitUntilTrue(summary.isIndexSelected(3));
        assertThat(getTitles(summary), hasItem("Page 39"));

        summary.clickPrevious();
        Poller.waitUntilTrue(summary.isIndexSelected(2));
        assertThat(getTitles(summary), hasItem("Page 69"));

        summary.click(4);
        Poller.waitUntilTrue(summary.isIndexSelected(4));
        assertThat(getTitles(summary), hasItem("Page 1"));
    }

    @Test
    public void sortingTitle() {
        // The report markup is rewritten with 5 rows per index and a title sort before the page is
        // opened, so the rows checked below follow that setting.
        updateReportPage(makeReportMarkup(label, space.get(), "5", "title"));
        PagePropertiesReportMacro summary = gotoReportPage(5);
        Poller.waitUntilTrue(summary.isPaginationVisible());

        Poller.waitUntilTrue(summary.isIndexSelected(1));
        assertEquals(7, summary.getPaginationSize());

        Poller.waitUntilEquals(5, summary.getNumberOfRows());

        // Sorted by title so pages are returned Page 0, Page 1 etc
        assertThat(getTitles(summary), hasSize(5));
        assertThat(getTitles(summary), hasItems("Page 0", "Page 1", "Page 2", "Page 3", "Page 4"));

        summary.clickNext();
        Poller.waitUntilTrue(summary.isIndexSelected(2));

        // The expected titles assume a numeric-aware title sort with 5 rows per index: index n
        // shows Page 5(n-1) to Page 5(n-1)+4, so index 2 holds Page 5 to Page 9 and index 4 holds
        // Page 15 to Page 19.
        assertThat(getTitles(summary), hasItems("Page 5", "Page 8"));

        summary.click(4);
        Poller.waitUntilTrue(summary.isIndexSelected(4));

        assertThat(getTitles(summary), hasItems("Page 15", "Page 19"));
    }
}
