/*
 * Checks pagination in a page properties report when many pages each carry several properties. One
 * hundred labelled pages are created once for the class. The test then sets report parameters of
 * "100" and "title", opens the report, and checks the pagination control, the selected page index
 * and the row count before and after moving to page 3.
 */
package it.webdriver.com.atlassian.confluence.extra.masterdetail;

import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.page.content.macros.PagePropertiesReportMacro;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ConfluenceStatelessTestRunner.class)
@TestedProductClass(ConfluenceTestedProduct.class)
public class MultiplePropertiesSamePagePaginationTest extends AbstractPagePropertiesReportTest {

    @BeforeClass
    public static void create100Pages() {
        // Run once before the tests, because creating 100 pages per test would be slow and the
        // test only reads them.
        createPagesWithMultipleProperties(100, false, label, 3);
    }

    @Test
    public void testPaginationWithThreePropertiesPerPage() {
        // Update report page
        updateReportPage(makeReportMarkup(label, space.get(), "100", "title"));

        // Switch to Report page and wait until report has a number of rows, and selected page is 1
        PagePropertiesReportMacro summary = gotoReportPage(100);
        Poller.waitUntilTrue(summary.isPaginationVisible());
        Poller.waitUntilTrue(summary.isIndexSelected(1));
        // Expects four pagination entries for this data. The test then clicks index 3, which must
        // be among them.
        Assert.assertEquals(4L, summary.getPaginationSize());
        // A full page of 100 rows is expected on the first page.
        Poller.waitUntilEquals(100, summary.getNumberOfRows());

        // Navigate to page 3
        summary.navigateToPagination();
        summary.click(3);
        Poller.waitUntilTrue(summary.isIndexSelected(3));
        // Page 3 is also expected to be full, with 100 rows.
        Poller.waitUntilEquals(100, summary.getNumberOfRows());

    }

}
