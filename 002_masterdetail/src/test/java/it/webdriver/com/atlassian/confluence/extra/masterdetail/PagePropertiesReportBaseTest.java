/*
 * Tests the helpers of AbstractPagePropertiesReportTest on the StandInServer. The first three
 * tests compare built storage markup with literal strings. The last two store content through the
 * admin REST session and read it back: bodies through the content service or a JSON query, and
 * labels through the session's store.
 */
package it.webdriver.com.atlassian.confluence.extra.masterdetail;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.Label;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import stubs.client.JsonClient;
import stubs.server.StandInServer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.Assert.assertEquals;

/**
 * Runs the base class of the report suites against the in-process stand-in: its markup builders and the
 * labelled pages it stores.
 */
@RunWith(ConfluenceStatelessTestRunner.class)
public class PagePropertiesReportBaseTest extends AbstractPagePropertiesReportTest {
    @ClassRule
    public static final TestRule STAND_IN = new ExternalResource() {
        @Override
        protected void before() {
            StandInServer.ensureStarted();
        }
    };

    @Test
    public void detailsMarkupHoldsOneRowPerKeyAndValue() {
        // Parameters come before the body, id before hidden, and the value <b>2</b> is copied
        // unescaped into its cell.
        assertEquals("<ac:structured-macro ac:name=\"details\"><ac:parameter ac:name=\"id\">x</ac:parameter>"
                + "<ac:parameter ac:name=\"hidden\">true</ac:parameter><ac:rich-text-body><table><tbody>"
                + "<tr><th>a</th><td>1</td></tr><tr><th>b</th><td><b>2</b></td></tr></tbody></table></ac:rich-text-body>"
                + "</ac:structured-macro>", makeDetailsMarkup("x", true, "a", "1", "b", "<b>2</b>"));
    }

    @Test
    public void reportMarkupCarriesTheGivenParametersOnly() {
        // The null id, first column and headings are dropped. The space key adds the and-clause to
        // the cql.
        assertEquals("<ac:structured-macro ac:name=\"detailssummary\"><ac:parameter ac:name=\"cql\">label = \"l\" and space = \"K\""
                + "</ac:parameter><ac:parameter ac:name=\"pageSize\">5</ac:parameter><ac:parameter ac:name=\"sortBy\">title"
                + "</ac:parameter></ac:structured-macro>", makeReportMarkup(Label.builder("l").build(), null, "K", null, null, "5", "title"));
    }

    @Test
    public void includeMacrosLinkThePageByTitle() {
        // The parameter name is empty, and the quotes in the title become &quot; so the attribute
        // stays well formed.
        assertEquals("<ac:structured-macro ac:name=\"excerpt-include\"><ac:parameter ac:name=\"\"><ac:link>"
                + "<ri:page ri:content-title=\"A &quot;B&quot;\" /></ac:link></ac:parameter></ac:structured-macro>",
                createExcerptIncludeMacro("A \"B\""));
    }

    @Test
    public void createPagesStoresLabelledPagesWithDetails() {
        // Stores pages titled "three 0" to "three 2", each with one details block whose value is
        // "Bar i". The query below picks the last one.
        createPages(3, Label.builder("three").build());

        Content[] found = new JsonClient("admin", "admin").get(JsonClient.query("/rest/api/content",
                "spaceKey", space.get().getKey(), "title", "three 2"), Content[].class);
        assertEquals(1, found.length);
        // This is the two-argument form's output because createPages also passes a null id and
        // hidden false.
        assertEquals(makeDetailsMarkup("Foo", "Bar 2"), found[0].getBody());
        // contains demands exactly this one label, so createPages adds no other.
        assertThat(labels(found[0]), contains("three"));
    }

    @Test
    public void updateReportPageStoresTheMarkupAndLabel() {
        updateReportPage("<p>report</p>", Label.builder("reports").build());

        // The page is fetched again so the check reads what was stored, not the fixture's cached
        // copy.
        Content report = rest.contentService().find().withId(reportPageFixture.get().getId()).fetchOne().get();
        assertEquals("<p>report</p>", report.getBody());
        assertThat(labels(report), contains("reports"));
        // The label from the base class's @BeforeClass must still be on the properties page after
        // the report page changes.
        assertThat(labels(propertiesPage), hasItem(label.getLabel()));
    }

    private static List<String> labels(Content content) {
        // Label records are keyed by the content id in its serialised form.
        return Arrays.stream(rest.store().get("labels", content.getId().serialise(), Label[].class))
                .map(Label::getLabel).collect(Collectors.toList());
    }
}
