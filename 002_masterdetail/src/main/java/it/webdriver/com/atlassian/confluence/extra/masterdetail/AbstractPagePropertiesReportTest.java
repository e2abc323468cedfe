package it.webdriver.com.atlassian.confluence.extra.masterdetail;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.model.content.Label;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.content.Version;
import com.atlassian.confluence.api.model.permissions.OperationKey;
import com.atlassian.confluence.test.rest.api.ConfluenceRestClient;
import com.atlassian.confluence.test.rest.api.ConfluenceRestSession;
import com.atlassian.confluence.test.rpc.api.ConfluenceRpcClient;
import com.atlassian.confluence.test.rpc.api.ConfluenceRpcSession;
import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;
import com.atlassian.confluence.test.stateless.fixtures.SpaceFixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.macros.PagePropertiesReportMacro;
import com.atlassian.pageobjects.elements.query.Poller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the page properties report suites. A space holds the report page and, below it, the properties
 * page, which carries {@link #label} and one property Foo = Bar; {@code userWithPageRestrictions} may view
 * the space but not the properties page. Before each test the report page shows the default report: every
 * page of the space labelled {@link #label}, 30 rows per page, titles first. The markup builders write the
 * storage format of the details (page properties), detailssummary (report), excerpt, excerpt-include and
 * include macros; keys and values go in as markup, unescaped.
 */
public abstract class AbstractPagePropertiesReportTest {
    protected static final ConfluenceRestSession rest = new ConfluenceRestClient().getAdminSession();
    protected static final ConfluenceRpcSession rpc = new ConfluenceRpcClient().getAdminSession();

    protected static final Label label = Label.builder("page-properties-report").build();
    protected static final List<Label> labelList = Collections.singletonList(label);

    @Fixture
    public static UserFixture user = UserFixture.userFixture().build();

    @Fixture
    public static UserFixture userWithPageRestrictions = UserFixture.userFixture().build();

    @Fixture
    public static SpaceFixture space = SpaceFixture.spaceFixture()
            .permission(user, SpacePermission.REGULAR_PERMISSIONS)
            .permission(userWithPageRestrictions, SpacePermission.VIEW)
            .build();

    @Fixture
    public static PageFixture reportPageFixture = PageFixture.pageFixture()
            .title("Page properties report")
            .space(space)
            .author(user)
            .build();

    @Fixture
    public static PageFixture propertiesPageFixture = PageFixture.pageFixture()
            .title("Page with properties")
            .space(space)
            .content(makeDefaultDetailsMarkup())
            .author(user)
            .parent(reportPageFixture)
            .build();

    /** The properties page as last stored. */
    protected static Content propertiesPage;

    /** Counts the pages made by {@link #createPage}, whose titles it keeps unique. */
    private static int createdPages;

    @Inject
    protected ConfluenceTestedProduct product;

    @Inject
    protected ConfluenceRestClient restClient;

    @BeforeClass
    public static void labelPropertiesPage() {
        propertiesPage = propertiesPageFixture.get();
        rest.contentLabelService().addLabels(propertiesPage.getId(), labelList);
        rpc.getPermissionsComponent().grantContentPermission(propertiesPage, user.get(), OperationKey.READ);
    }

    @Before
    public void resetReportPage() {
        updateReportPage(makeReportMarkup(label, space.get().getKey()));
    }

    public static String makeDefaultDetailsMarkup() {
        return makeDetailsMarkup("Foo", "Bar");
    }

    /** A details macro holding one row per key and value, in the given order. */
    public static String makeDetailsMarkup(String... keyValuePairs) {
        return makeDetailsMarkup(null, false, keyValuePairs);
    }

    /** As {@link #makeDetailsMarkup(String...)}, with the id reports pick it by (none if null) and the hidden flag. */
    public static String makeDetailsMarkup(String id, boolean hidden, String... keyValuePairs) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            rows.append("<tr><th>").append(keyValuePairs[i]).append("</th><td>").append(keyValuePairs[i + 1]).append("</td></tr>");
        }
        return macro("details", "<table><tbody>" + rows + "</tbody></table>", "id", id, "hidden", hidden ? "true" : null);
    }

    public String makeReportMarkup(Label label, String spaceKey) {
        return makeReportMarkup(label, null, spaceKey, null, null, null, null);
    }

    public String makeReportMarkup(Label label, boolean showCommentsCount, boolean showLikesCount, String spaceKey) {
        return report(label, null, spaceKey, null, null, null, null,
                String.valueOf(showCommentsCount), String.valueOf(showLikesCount));
    }

    public String makeReportMarkup(Label label, Space space, String pageSize, String sortBy) {
        return makeReportMarkup(label, null, space.getKey(), null, null, pageSize, sortBy);
    }

    /**
     * A report of the pages labelled {@code label} in the space (any space if null). Null arguments leave the
     * macro's defaults: every details block, "Title" as the first heading, every key as a column, 30 rows per
     * page, newest first.
     */
    public String makeReportMarkup(Label label, String id, String spaceKey, String firstColumnHeading, String headings,
            String pageSize, String sortBy) {
        return report(label, id, spaceKey, firstColumnHeading, headings, pageSize, sortBy, null, null);
    }

    private static String report(Label label, String id, String spaceKey, String firstColumnHeading, String headings,
            String pageSize, String sortBy, String showCommentsCount, String showLikesCount) {
        String cql = "label = \"" + label.getLabel() + "\"" + (spaceKey == null ? "" : " and space = \"" + spaceKey + "\"");
        return macro("detailssummary", null, "cql", cql, "id", id, "firstcolumn", firstColumnHeading, "headings", headings,
                "pageSize", pageSize, "sortBy", sortBy, "showCommentsCount", showCommentsCount, "showLikesCount", showLikesCount);
    }

    public String createExcerptMacro(String body) {
        return macro("excerpt", body);
    }

    public String createExcerptIncludeMacro(String pageTitle) {
        return macro("excerpt-include", null, "", pageLink(pageTitle));
    }

    public String createPageIncludeMacro(String pageTitle) {
        return macro("include", null, "", pageLink(pageTitle));
    }

    /** A macro with the non-null parameters of the name/value pairs and, unless null, a rich-text body. */
    private static String macro(String name, String body, String... parameters) {
        StringBuilder markup = new StringBuilder("<ac:structured-macro ac:name=\"" + name + "\">");
        for (int i = 0; i < parameters.length; i += 2) {
            if (parameters[i + 1] != null) {
                markup.append("<ac:parameter ac:name=\"").append(parameters[i]).append("\">").append(parameters[i + 1]).append("</ac:parameter>");
            }
        }
        return markup.append(body == null ? "" : "<ac:rich-text-body>" + body + "</ac:rich-text-body>").append("</ac:structured-macro>").toString();
    }

    private static String pageLink(String title) {
        return "<ac:link><ri:page ri:content-title=\"" + title.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\" /></ac:link>";
    }

    /** Makes a page in the space; a number is added to the title so the same title can be asked for again. */
    public Content createPage(String title, String body) {
        return rest.contentService().create(Content.builder(ContentType.PAGE).space(space.get())
                .title(title + " " + ++createdPages).body(body, ContentRepresentation.STORAGE).build());
    }

    /** Makes the pages "Page 0" to "Page {count - 1}", each holding one details macro and labelled {@link #label}. */
    public static void createPages(int count, boolean hidden) {
        createPagesWithMultipleProperties(count, hidden, label, 1);
    }

    /** Makes {@code count} pages labelled {@code pageLabel}, titled after it, each holding one details macro. */
    public static void createPages(int count, Label pageLabel) {
        createPages(pageLabel.getLabel() + " ", count, false, pageLabel, 1);
    }

    /** Makes the pages "Page 0" to "Page {count - 1}", labelled {@code pageLabel}, each holding that many details macros. */
    public static void createPagesWithMultipleProperties(int count, boolean hidden, Label pageLabel, int propertiesPerPage) {
        createPages("Page ", count, hidden, pageLabel, propertiesPerPage);
    }

    private static void createPages(String titlePrefix, int count, boolean hidden, Label pageLabel, int propertiesPerPage) {
        for (int i = 0; i < count; i++) {
            StringBuilder body = new StringBuilder();
            for (int j = 0; j < propertiesPerPage; j++) {
                body.append(makeDetailsMarkup(null, hidden, "Foo", "Bar " + i));
            }
            Content page = rest.contentService().create(Content.builder(ContentType.PAGE).space(space.get())
                    .title(titlePrefix + i).body(body.toString(), ContentRepresentation.STORAGE).build());
            rest.contentLabelService().addLabels(page.getId(), Collections.singletonList(pageLabel));
        }
    }

    /** Stores the markup as the next version of the page and answers that version. */
    public Content updatePage(String markup, Content page) {
        Content current = rest.contentService().find().withId(page.getId()).fetchOne().get();
        return rest.contentService().update(Content.builder(current).body(markup, ContentRepresentation.STORAGE)
                .version(Version.builder().number(current.getVersion().getNumber() + 1).build()).build());
    }

    public void updateReportPage(String markup) {
        updatePage(markup, reportPageFixture.get());
    }

    /** Also labels the report page. */
    public void updateReportPage(String markup, Label reportLabel) {
        updateReportPage(markup);
        rest.contentLabelService().addLabels(reportPageFixture.get().getId(), Collections.singletonList(reportLabel));
    }

    public void updatePropertyPage(String markup) {
        propertiesPage = updatePage(markup, propertiesPage);
    }

    /** Also labels the properties page. */
    public void updatePropertyPage(String markup, Label propertiesLabel) {
        updatePropertyPage(markup);
        rest.contentLabelService().addLabels(propertiesPage.getId(), Collections.singletonList(propertiesLabel));
    }

    /** Logs in as {@code user} and opens the report page. */
    public PagePropertiesReportMacro gotoReportPage() {
        gotoReportPageAsRegularPageObject();
        return product.getPageBinder().bind(PagePropertiesReportMacro.class);
    }

    /** As {@link #gotoReportPage()}, then waits until the report shows that many rows. */
    public PagePropertiesReportMacro gotoReportPage(int expectedRows) {
        PagePropertiesReportMacro report = gotoReportPage();
        Poller.waitUntilEquals(expectedRows, report.getNumberOfRows());
        return report;
    }

    public ViewPage gotoReportPageAsRegularPageObject() {
        return gotoRegularPage(reportPageFixture.get());
    }

    /** Logs in as {@code user} and opens the page. */
    public ViewPage gotoRegularPage(Content page) {
        return product.loginAndView(user.get(), page);
    }

    public List<String> getTitles(PagePropertiesReportMacro report) {
        return report.getTitles();
    }

    /** The answer of the report's REST resource for summary lines: one page of lines. */
    public static class DetailsSummaryLines {
        private int currentPage;
        private int totalPages;
        private List<DetailLine> detailLines = new ArrayList<>();

        /** Counted from 0. */
        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public List<DetailLine> getDetailLines() {
            return detailLines;
        }
    }

    /** One line of a report: the page it comes from. */
    public static class DetailLine {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
