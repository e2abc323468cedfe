/*
 * Web tests for spreadsheet attachments. They cover rendering a chosen sheet through the viewfile
 * wiki-markup macro, rendering two sheets with charts as images, previewing .xls and .xlsx files,
 * and the legacy edit-in-office button inside the attachments macro. Every test resets the space
 * and page fixtures first, so attachments from earlier tests are gone. Editing goes through
 * openEditPage, which binds to the page the browser is showing, so each editing test logs in and
 * views the page before editing it.
 */
package it.webdriver.com.atlassian.confluence.plugins.officeconnector;

import com.atlassian.confluence.test.rest.api.DarkFeatureRest;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.ResetFixtures;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openqa.selenium.By;

import static com.atlassian.confluence.test.stateless.ResetFixtures.When.BEFORE;
import static com.atlassian.pageobjects.elements.query.Poller.by;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntil;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;
import static java.lang.Boolean.TRUE;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertEquals;

@RunWith(ConfluenceStatelessTestRunner.class)
public class OfficeExcelStatelessTest extends AbstractOfficeDocOnPageStatelessTest {
    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testSheetParameter() {
        viewPage = product.loginAndView(user.get(), page.get());
        attachOfficeFile(page.get(), "MultipleSheets.xls");

        openEditPage(page.get());
        // Replaces the whole body with a viewfile macro naming the attachment and its first sheet;
        // the rendered text is then expected to contain that sheet's text, sheet1.
        editor.getContent().setContent("{viewfile:name=MultipleSheets.xls|sheet=Sheet1}");
        editor.clickSaveAndWaitForPageChange();
        // Rebinds the view page after the save, then polls the rendered text until it contains the
        // sheet's content.
        viewPage = pageBinder.bind(ViewPage.class, page.get());
        waitUntil(viewPage.getRenderedContent().getTextTimed(), containsString("sheet1"));

        // Repeats the edit with Sheet2. Because the file stays the same and only the sheet
        // changes, the new text sheet2 shows that the sheet parameter picks what is rendered.
        openEditPage(page.get());
        editor.getContent().setContent("{viewfile:name=MultipleSheets.xls|sheet=Sheet2}");
        editor.clickSaveAndWaitForPageChange();
        viewPage = pageBinder.bind(ViewPage.class, page.get());
        waitUntil(viewPage.getRenderedContent().getTextTimed(), containsString("sheet2"));
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testMultipleSheetsWithCharts() {
        viewPage = product.loginAndView(user.get(), page.get());
        attachOfficeFile(page.get(), "MultipleSheetsWithCharts.xls");

        openEditPage(page.get());
        // Two macros on the same file with different sheet names. Each one should render an image
        // whose src carries its own sheetName query parameter.
        editor.getContent().setContent("{viewfile:name=MultipleSheetsWithCharts.xls|sheet=foo}"
                + " {viewfile:name=MultipleSheetsWithCharts.xls|sheet=bar}");
        editor.clickSaveAndWaitForPageChange();

        // Each image is polled for up to 2000 ms. The leading & in the XPath matches sheetName as
        // a parameter that follows another one in the src.
        waitUntil(
                pageElementFinder.find(By.xpath("//img[contains(@src, '&sheetName=foo')]")).timed().isPresent(), is(TRUE),
                by(2000));

        waitUntil(
                pageElementFinder.find(By.xpath("//img[contains(@src, '&sheetName=bar')]")).timed().isPresent(), is(TRUE),
                by(2000));
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testViewXLSAttachment() {
        testViewExcelAttachment("simple.xls");
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testViewXLSXAttachment() {
        testViewExcelAttachment("simple.xlsx");
    }

    /**
     * First opens the page by URL through goToPage, then runs the plain .xls preview test; that
     * test logs in again through previewAttachment.
     */
    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testViewXLSInXSSMode() {
        goToPage(space.get().getKey(), page.get().getTitle());
        testViewXLSAttachment();
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testEditInOfficeOnAttachmentsMacro() {
        // Enables the enable.legacy.edit.in.office site dark feature before the page renders. The
        // finally block restores the click handler and disables the feature even when a step
        // fails.
        DarkFeatureRest darkFeatureRest = restClient.getAdminSession()
                .getDarkFeatureComponent();
        try {
            darkFeatureRest.enableSiteFeatures("enable.legacy.edit.in.office");
            attachment = attachOfficeFile(page.get(), "MultipleSheets.xls");
            product.loginAndView(user.get(), page.get());

            openEditPage(page.get());
            editor.getContent().setContent("{attachments}");
            editor.clickSaveAndWaitForPageChange();

            // Binds to the view page that the save lands on, without naming a page.
            pageBinder.bind(ViewPage.class);

            // Both selectors embed the serialised attachment id, so they target this attachment's
            // entry in the attachments macro; the toggle expands the summary that holds the edit
            // link.
            final By editButton = By.cssSelector(String.format(".attachment-summary-%s .attachment-buttons a.office-editable", attachment.getId().serialise()));
            final By attachmentSummaryToggle = By.cssSelector(String.format("#attachment-%s .attachment-summary-toggle:first-child", attachment.getId().serialise()));
            // expand the attachment summary so its buttons become visible
            waitUntilTrue(pageElementFinder.find(attachmentSummaryToggle).timed().isPresent());
            pageElementFinder.find(attachmentSummaryToggle).click();

            // The edit link must be visible, not merely present, before the click.
            waitUntilTrue(pageElementFinder.find(editButton).timed().isVisible());

            // The stub must be in place before the click, so the click leaves the
            // i-was-clicked-yey marker that the next wait looks for.
            mockHandleClick();
            pageElementFinder.find(editButton).click();

            waitUntilTrue(pageElementFinder.find(By.cssSelector("a.office-editable[i-was-clicked-yey]")).timed().isPresent());
        }
        catch(Exception e){
            throw e;
        }
        finally {
            resetHandleClick();
            darkFeatureRest.disableSiteFeature("enable.legacy.edit.in.office");
        }
    }

    /**
     * Shared by the .xls and .xlsx tests. It previews the file and checks that the preview title
     * equals the file name. It then waits for a table cell in the content area whose
     * whitespace-trimmed text is testxls.
     */
    private void testViewExcelAttachment(String fileName) {
        previewAttachment(page.get(), fileName);
        assertEquals(fileName, pageElementFinder.find(By.id("title-text")).getText());

        waitUntilTrue(
                pageElementFinder
                        .find(By.xpath("//div[@id='content']//td[normalize-space(text()) = 'testxls']"))
                        .timed().isPresent()
        );
    }
}
