/*
 * Checks the page properties report's blank state on a live Confluence instance. The report macro
 * is built from storage markup carrying the blank-state parameters, saved to the report page
 * through the base class's updateReportPage, and viewed with gotoReportPage. A page binder then
 * checks the blank-state panel against the same constants used to build the markup. The panel must
 * appear when no page matches the label and stay hidden when one does.
 */
package it.webdriver.com.atlassian.confluence.extra.masterdetail;

import com.atlassian.confluence.api.model.content.Label;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.page.content.macros.BlueprintBlankExperience;
import com.atlassian.confluence.webdriver.pageobjects.page.content.macros.PagePropertiesReportMacro;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;

import org.hamcrest.Matchers;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ConfluenceStatelessTestRunner.class)
@TestedProductClass(ConfluenceTestedProduct.class)
public class BlueprintPagePropertiesReportTest extends AbstractPagePropertiesReportTest {

    private final static String blankTitle = "blank title";
    private final static String blankDescription = "this is description of blank page";
    private final static String blueprintModuleCompleteKey = "com.atlassian.confluence.plugins.confluence-software-blueprints:requirements-blueprint";
    private final static String createButtonLabel = "create button label";

    @Test
    public void blueprintBlankExperience() {
        // Appending the current time makes the label unique to this run, so no page carries it and
        // the report has no rows, which is the case that should show the blank state.
        updateReportPage(makeBlueprintReport(Label.builder("label-that-isnt-on-anything" + System.currentTimeMillis()).build()));

        gotoReportPage();

        BlueprintBlankExperience blueprintBlankExperience = product.getPageBinder().bind(BlueprintBlankExperience.class);

        // The description is a constant fed into the macro markup, so finding it in the panel
        // shows the macro's parameter reached the rendered page.
        Poller.waitUntil(blueprintBlankExperience.getText(), Matchers.containsString(blankDescription));

        Poller.waitUntilTrue(blueprintBlankExperience.findLinkWithText(createButtonLabel).isVisible());
    }

    @Test
    public void blueprintBlankExperienceNotShownWhenContentIsPresent() {
        // Uses the shared label instead, so at least one page matches and the blank state must
        // stay hidden.
        updateReportPage(makeBlueprintReport(label));

        PagePropertiesReportMacro report = gotoReportPage();

        // Expects exactly two columns in this order: the title column, then the one property key
        // found on the labelled page.
        Assert.assertThat(report.getColumnNames(), Matchers.contains("Title", "Foo"));
        Assert.assertThat(report.getColumnValues("Foo"), Matchers.contains("Bar"));

        BlueprintBlankExperience blueprintBlankExperience = product.getPageBinder().bind(BlueprintBlankExperience.class);

        // Waits for the panel to be absent rather than asserting at once, because the page may
        // still be loading when the binder returns.
        Poller.waitUntilFalse(blueprintBlankExperience.isVisible());
    }

    /**
     * Returns storage-format markup for the detailssummary macro with the label and the four
     * blank-state parameters. The constants are concatenated as they are, and both tests in this
     * class rely on them.
     */
    public static String makeBlueprintReport(Label label) {
        return "<ac:macro ac:name=\"detailssummary\">"
                + "<ac:parameter ac:name=\"label\">" + label.getLabel() + "</ac:parameter>"
                + "<ac:parameter ac:name=\"blueprintModuleCompleteKey\">" + blueprintModuleCompleteKey + "</ac:parameter>"
                + "<ac:parameter ac:name=\"blankTitle\">" + blankTitle + "</ac:parameter>"
                + "<ac:parameter ac:name=\"blankDescription\">" + blankDescription + "</ac:parameter>"
                + "<ac:parameter ac:name=\"createButtonLabel\">" + createButtonLabel + "</ac:parameter>"
                + "</ac:macro>";
    }

}
