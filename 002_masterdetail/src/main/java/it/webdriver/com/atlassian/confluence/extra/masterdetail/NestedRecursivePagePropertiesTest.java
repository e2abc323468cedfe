/*
 * Checks that the page properties report refuses to render itself recursively and shows an error
 * message in place of the nested report. Each test builds storage markup with the base class
 * helpers, nesting a report in a details key or value, directly, through page or excerpt includes,
 * or on the same page as its own details. It then opens the report or a plain page and looks for
 * the error text. The last tests place several reports and details side by side without nesting
 * and check that no error appears.
 */
package it.webdriver.com.atlassian.confluence.extra.masterdetail;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.Label;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.macros.PagePropertiesReportMacro;
import com.atlassian.pageobjects.elements.query.Poller;

import java.util.StringJoiner;

import org.apache.commons.lang.StringUtils;
import org.hamcrest.CoreMatchers;
import org.hamcrest.Matchers;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ConfluenceStatelessTestRunner.class)
public class NestedRecursivePagePropertiesTest extends AbstractPagePropertiesReportTest {
    /**
     * The text every test looks for. The tests match it with containsString or count it, so it
     * must stay a substring of the message shown on the page.
     */
    private final String ERROR_MESSAGE_RECURSIVE = "We can't display a report that has recursive properties";

    @Test
    public void testedRecursiveNestedValueReport() {
        // Create report
        // page details key : value "...nested..."
        // page report key
        String reportMarkup = makeReportMarkup(label, space.get().getKey());

        // Update the report page and the property page
        updateReportPage(reportMarkup);
        // The value of the only property holds a report on the same label, so rendering that cell
        // would run the report again inside itself.
        updatePropertyPage(makeDetailsMarkup("key", "value \n" + reportMarkup));

        // Switch to Report page
        PagePropertiesReportMacro report = gotoReportPage(3);

        // Row 0 is the properties page, and its value cell should hold the error in place of the
        // nested report.
        Assert.assertThat(report.getColumnValues("key").get(0), Matchers.containsString(ERROR_MESSAGE_RECURSIVE));
    }


    @Test
    public void testedRecursiveNestedKeyReport() {
        // Create report
        // page details key : value "...nested..."
        // page report key
        String reportMarkup = makeReportMarkup(label, space.get().getKey());

        // Update the report page and the property page
        updateReportPage(reportMarkup);
        // This time the report is inside the key, so the error is expected in a column header, not
        // a cell.
        updatePropertyPage(makeDetailsMarkup("key " + reportMarkup, "value"));

        // Switch to Report page
        PagePropertiesReportMacro report = gotoReportPage(2);

        // Index 1 is the column after the title column, which comes from the one key that contains
        // the report.
        Assert.assertThat(report.getColumnNames().get(1),
                Matchers.containsString(ERROR_MESSAGE_RECURSIVE));
    }


    @Test
    public void testSimpleNestedPropertyKeyReportSamePage() {
        // Same page
        Label reportPageLabel = Label.builder("reportPageLabel").id("id").build();
        String reportMarkup = makeReportMarkup(reportPageLabel, space.get().getKey());
        String propertyMarkup = makeDetailsMarkup("not-relevant", false,
                "key 1 " + reportMarkup, "value 1", "key 2", "value 2", "key 3", "value 3");

        // property markup
        // report
        updateReportPage(propertyMarkup + "\n" + reportMarkup, reportPageLabel);

        // Switch to Report page
        ViewPage reportPage = gotoReportPageAsRegularPageObject();

        // The test expects the error text exactly twice on this page.
        Assert.assertThat(StringUtils.countMatches(reportPage.getTextContent(), ERROR_MESSAGE_RECURSIVE),
                CoreMatchers.equalTo(2));
    }


    @Test
    public void testComplexNestedPropertyKeyReportSamePage() {
        // Same page
        Label reportPageLabel = Label.builder("reportPageLabel").id("id").build();
        String reportMarkup = makeReportMarkup(reportPageLabel, space.get().getKey());
        String propertyMarkup = makeDetailsMarkup("not-relevant", false,
                "key 1 " + reportMarkup, "value 1", "key 2", "value 2", "key 3", "value 3");

        // Marked hidden with its own id. The report markup is in a value this time, so recursion
        // is also blocked for details that are not displayed.
        String propertyMarkupHidden = makeDetailsMarkup("random-id", true,
                "key 1 ", "value 1", "key 2", "value 2" + reportMarkup, "key 3", "value 3");
        // Three visible details, one hidden details and two top-level reports, all on one labelled
        // page. The assertion below expects the error twenty times.
        StringJoiner markup = new StringJoiner("\n")
                .add(propertyMarkup)
                .add(propertyMarkup)
                .add(reportMarkup)
                .add(propertyMarkup)
                .add(propertyMarkupHidden)
                .add(reportMarkup);
        // property markup
        // report
        updateReportPage(markup.toString(), reportPageLabel);

        // Switch to Report page
        ViewPage reportPage = gotoReportPageAsRegularPageObject();

        Assert.assertThat(StringUtils.countMatches(reportPage.getTextContent(), ERROR_MESSAGE_RECURSIVE),
                CoreMatchers.equalTo(20));
    }


    @Test
    public void testedRecursiveNestedValuePaginatedReport() {
        // Create page with properties
        Label label2 = Label.builder("labelName2").id("labelID2").build();
        // Fills label2 with 39 more pages, so the report spans more than one page at 20 rows each.
        createPages(39, label2);

        String nestedReportMarkupNotSorted = makeReportMarkup(label2, space.get().getKey());
        // One page on label2 gets a Text value that holds a report on label2, so the nested report
        // would list its own page.
        updatePropertyPage(makeDetailsMarkup("Text", "Tome text\n" + nestedReportMarkupNotSorted), label2);

        // Create parent report with pagination
        String reportMarkup = makeReportMarkup(label2, space.get(), "20", "Text");
        updateReportPage(reportMarkup);

        // Navigate to report page and wait until pagination is shown and selected page is 1
        PagePropertiesReportMacro report = gotoReportPage();
        Poller.waitUntilTrue(report.isPaginationVisible());
        // Pagination must be shown with page 1 selected before clicking, or the click could land
        // before the control exists.
        Poller.waitUntilTrue(report.isIndexSelected(1));

        // Navigate to page 2
        report.click(2);
        Poller.waitUntilTrue(report.isIndexSelected(2));

        // Assert
        String rowWithNestedReport = report.getColumnValues("Text").get(19);
        Assert.assertThat(rowWithNestedReport, Matchers.containsString("Tome text"));
        // The surrounding text must still render while only the inner report is replaced by the
        // error.
        Assert.assertThat("Nested inner macro should be blocked from rendering",
                rowWithNestedReport,
                Matchers.containsString(ERROR_MESSAGE_RECURSIVE));
    }

    /**
     * Recursion through includes: one key includes an excerpt that wraps a report, and another
     * includes a whole page with a report. Both reports target the label on the properties page.
     */
    @Test
    public void testedRecursiveNestedPageIncludeReport() {
        String reportMarkup = makeReportMarkup(label, space.get().getKey());
        updateReportPage(reportMarkup);

        // Create page with report
        Content includedPage = createPage("page with report", reportMarkup);

        // Create page with excerpt
        Content excerptPage = createPage("page with excerpt wrapped report", createExcerptMacro(reportMarkup));

        String keyExcerptInclude = "key - excerpt include";
        String keyPageInclude = "key - page include";
        updatePropertyPage(makeDetailsMarkup(keyExcerptInclude, createExcerptIncludeMacro(excerptPage.getTitle()),
                keyPageInclude, createPageIncludeMacro(includedPage.getTitle())));

        // Navigate to report page
        PagePropertiesReportMacro report = gotoReportPage(5);

        // Each include path must be caught on its own, so both cells in the single row are
        // checked.
        Assert.assertThat(report.getColumnValues(keyExcerptInclude).get(0), Matchers.containsString(ERROR_MESSAGE_RECURSIVE));
        Assert.assertThat(report.getColumnValues(keyPageInclude).get(0), Matchers.containsString(ERROR_MESSAGE_RECURSIVE));
    }

    /**
     * Five levels of page include sit between the property and the report, so the check must
     * follow includes that are nested several pages deep.
     */
    @Test
    public void testedDeeplyNestedRecursivePageIncludeReport() {
        // Nested reports
        //  Property page
        //    includes level 5, which includes level 4, and so on
        //      down to level 1, which includes the page with the report

        // Create report page with report
        String reportMarkup = makeReportMarkup(label, space.get().getKey());
        updateReportPage(reportMarkup);

        Content includedPage = createPage("page with report", reportMarkup);

        // Create page that gets included in others -> nesting page includes
        Content include1 = createPage("include level 1", createPageIncludeMacro(includedPage.getTitle()));
        Content include2 = createPage("include level 2", createPageIncludeMacro(include1.getTitle()));
        Content include3 = createPage("include level 3", createPageIncludeMacro(include2.getTitle()));
        Content include4 = createPage("include level 4", createPageIncludeMacro(include3.getTitle()));
        Content include5 = createPage("include level 5", createPageIncludeMacro(include4.getTitle()));

        String keyPageInclude = "key - page include";
        updatePropertyPage(makeDetailsMarkup(keyPageInclude, createPageIncludeMacro(include5.getTitle())));

        // Navigate to report page
        PagePropertiesReportMacro report = gotoReportPage(3);

        // The one cell holding the top include should show the error once the chain reaches the
        // report.
        Assert.assertThat(report.getColumnValues(keyPageInclude).get(0), Matchers.containsString(ERROR_MESSAGE_RECURSIVE));
    }

    /**
     * Includes on a plain page, outside any details, are not recursion even when the same reports
     * appear several times.
     */
    @Test
    public void testShouldAllowPageIncludeMultipleReports() {
        updatePropertyPage(makeDetailsMarkup("property-key-1", "property-value-1"));

        // Update report page
        String reportMarkup = makeReportMarkup(label, space.get().getKey());
        // Three copies of the report on the report page must not count as recursion.
        updateReportPage(reportMarkup + "\n" + reportMarkup + "\n" + reportMarkup);

        // Create page with report
        Content includedPage = createPage("page with report", reportMarkup);

        // Create page with excerpt
        Content excerptPage = createPage("page with excerpt wrapped report", createExcerptMacro(reportMarkup));

        String excerptIncludeMacro = createExcerptIncludeMacro(excerptPage.getTitle());
        String pageIncludeMacro = createPageIncludeMacro(includedPage.getTitle());
        String markup = new StringJoiner("\n")
                .add(excerptIncludeMacro)
                .add(pageIncludeMacro)
                .add(excerptIncludeMacro)
                .add(pageIncludeMacro)
                .toString();

        // Two excerpt includes and two page includes, each bringing one report that lists the
        // single property key.
        Content pageWithIncludes = createPage("Page with included content", markup);

        ViewPage report = gotoRegularPage(pageWithIncludes);

        // Should only be 4
        Assert.assertThat(StringUtils.countMatches(report.getTextContent(), "property-key-1"), CoreMatchers.equalTo(4));
        // Expects the property key four times, one per included report, with no error, since
        // nothing here is inside a details macro.
        Assert.assertThat(report.getTextContent(), CoreMatchers.not(Matchers.containsString(ERROR_MESSAGE_RECURSIVE)));
    }

    /**
     * Three details macros on one page, the first with id myId1 and the other two with a null id,
     * next to four identical reports on another page. Repeated reports on a page must not be taken
     * for recursion.
     */
    @Test
    public void testMultipleReportsOnSamePage() {
        // Create page with properties
        updatePropertyPage(makeDetailsMarkup("myId1", false,
                "Foo1", "Bar1") + makeDetailsMarkup(null, false, "Foo2", "Bar2") + makeDetailsMarkup(
                null, false, "Foo3", "Bar3"), label);

        // Create report page with four reports
        String reportMarkup = makeReportMarkup(label, space.get().getKey());
        String multipleReports = reportMarkup + "\n" + reportMarkup + "\n" + reportMarkup + "\n" + reportMarkup;
        updateReportPage(multipleReports);

        // Navigate to report page
        ViewPage reportPage = gotoReportPageAsRegularPageObject();
        Assert.assertThat(reportPage.getTextContent(), CoreMatchers.not(Matchers.containsString(ERROR_MESSAGE_RECURSIVE)));
    }


    /**
     * Details and report share a page, but the report sits beside the details, not inside them, so
     * it must render without the error.
     */
    @Test
    public void testShouldAllowPropertyAndReportSamePageNonNested() {
        // Same page
        Label reportPageLabel = Label.builder("reportPageLabel").id("id").build();
        String detailsMarkup = makeDetailsMarkup("key 1", "value 1", "key 2", "value 2");
        String reportMarkup = makeReportMarkup(reportPageLabel, space.get().getKey());

        updateReportPage(detailsMarkup + "\n" + reportMarkup, reportPageLabel);

        // Switch to Report page
        ViewPage reportPage = gotoReportPageAsRegularPageObject();

        Assert.assertThat(reportPage.getTextContent(), CoreMatchers.not(Matchers.containsString(ERROR_MESSAGE_RECURSIVE)));
    }


    /**
     * Three details macros with ids "1" to "3" and three reports on the same labelled page, none
     * nested. The page must render with no recursion error.
     */
    @Test
    public void testShouldAllowMultiplePropertyAndReportSamePageNonNested() {
        // Same page
        Label reportPageLabel = Label.builder("reportPageLabel").id("id").build();
        String detailsMarkup1 = makeDetailsMarkup("1", false, "key 1", "value 1", "key " +
                "2", "value 2");
        String detailsMarkup2 = makeDetailsMarkup("2", false, "key 1", "value " +
                "3", "key 2", "value 4");
        String detailsMarkup3 = makeDetailsMarkup("3", false, "key 1", "value " +
                "5", "key 2", "value 6");

        String reportMarkup = makeReportMarkup(reportPageLabel, space.get().getKey());

        StringJoiner markup = new StringJoiner("\n")
                .add(detailsMarkup1)
                .add(detailsMarkup2)
                .add(detailsMarkup3)
                .add(reportMarkup)
                .add(reportMarkup)
                .add(reportMarkup);

        updateReportPage(markup.toString(), reportPageLabel);

        // Switch to Report page
        ViewPage reportPage = gotoReportPageAsRegularPageObject();

        Assert.assertThat(reportPage.getTextContent(), CoreMatchers.not(Matchers.containsString(ERROR_MESSAGE_RECURSIVE)));
    }

}
