/*
 * Checks that a page properties report, as set up by the base class, lists the properties page in
 * one row. The class is marked for export, so it can also run outside this module. It waits for
 * the summary table to load, then polls until the row count and the titles match.
 */
package it.webdriver.com.atlassian.confluence.extra.masterdetail;

import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.util.test.annotations.ExportedTestClass;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.page.content.macros.PagePropertiesReportMacro;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;
import com.google.inject.Inject;

import org.hamcrest.Matchers;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ConfluenceStatelessTestRunner.class)
@TestedProductClass(ConfluenceTestedProduct.class)
@ExportedTestClass
public class MasterDetailsExportedTest extends AbstractPagePropertiesReportTest {

    /**
     * Injected by the test runner and passed to Queries.forSupplier, so the title list is re-read
     * until the poller's timeout instead of once.
     */
    @Inject
    public Timeouts timeouts;

    @Test
    public void testPagePropertiesReport() {
        // Switch to Report page and verify number of rows is 1
        PagePropertiesReportMacro report = gotoReportPage();
        // Waits for the summary table first. Otherwise the row count could be read from an empty
        // table and fail before the rows arrive.
        report.waitUntilSummaryTableLoaded();

        Poller.waitUntilEquals("Expected a single row in the page properties report table", 1, report.getNumberOfRows());
        // Reads the titles through a supplier, so each poll fetches the current list. The check is
        // hasItem, not equality, so other titles do not fail it.
        Poller.waitUntil("Expected properties page title in the report table", Queries.forSupplier(timeouts, report::getTitles), Matchers.hasItem(propertiesPage.getTitle()));
    }
}
