/*
 * Integration tests that call the page properties report REST endpoint directly and count the
 * detail lines it returns for a CQL query. Two fixture pages, a parent and its child, carry
 * default details markup; setup gives both the shared labels and flushes the index queue so CQL
 * searches can find them. The tests cover permission filtering, the currentContent() CQL function,
 * paging with a small page size and page counts for a larger result set. Each test builds its
 * request through the private getDetailsSummaryLines overloads.
 */
package it.webdriver.com.atlassian.confluence.extra.masterdetail.rest;

import com.atlassian.confluence.api.model.content.Label;
import com.atlassian.confluence.api.model.content.id.ContentId;
import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.test.rest.api.ConfluenceRestSession;
import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;

import it.webdriver.com.atlassian.confluence.extra.masterdetail.AbstractPagePropertiesReportTest;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertThat;

@RunWith(ConfluenceStatelessTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PagePropertiesReportRestTest extends AbstractPagePropertiesReportTest {

    /**
     * Built once from the inherited static label, so the query matches the pages labelled in
     * addLabels.
     */
    private static final String LABEL_CQL = "label='" + label.getLabel() + "'";

    @Fixture
    public static PageFixture page = PageFixture.pageFixture()
            .title("page that anon can view")
            .space(space)
            .content(makeDefaultDetailsMarkup())
            .author(user)
            .build();

    /**
     * Child of page, which lets the currentContent() query match exactly one page when page is the
     * current content.
     */
    @Fixture
    public static PageFixture childPage = PageFixture.pageFixture()
            .title("child page that anon can view")
            .space(space)
            .content(makeDefaultDetailsMarkup())
            .parent(page)
            .author(user)
            .build();

    @BeforeClass
    public static void addLabels() {
        rest.contentLabelService().addLabels(page.get().getId(), labelList);
        rest.contentLabelService().addLabels(childPage.get().getId(), labelList);
        // Flushing the index queue makes the new labels searchable before any test issues a CQL
        // query; without it the report could return fewer lines than expected.
        rpc.getSystemComponent().flushIndexQueue();
    }

    @Test
    public void testReportPermissions() {
        // A label unique to this test limits the query to propertiesPage and page, so the expected
        // counts do not depend on pages that other tests create.
        Label label = Label.builder("testReportPermissions").build();
        rest.contentLabelService().addLabels(propertiesPage.getId(), Collections.singletonList(label));
        rest.contentLabelService().addLabels(page.get().getId(), Collections.singletonList(label));
        rpc.getSystemComponent().flushIndexQueue();

        String cql = "label='" + label.getLabel() + "'";

        DetailsSummaryLines lines = getDetailsSummaryLines(user.get(), cql, ContentId.UNSET);

        // should see 2 pages
        assertThat(lines.getDetailLines().size(), is(2));

        // logged in as user with no permissions, the anon page should be returned
        lines = getDetailsSummaryLines(userWithPageRestrictions.get(), cql, ContentId.UNSET);
        assertThat(lines.getDetailLines().size(), is(1));

        // Remove view permission, should no longer display the space
        rest.permissions().removeSpacePermissions(space.get(), userWithPageRestrictions.get(), SpacePermission.VIEW);
        lines = getDetailsSummaryLines(userWithPageRestrictions.get(), cql, ContentId.UNSET);
        assertThat(lines.getDetailLines().size(), is(0));

        // Add permission back so it doesn't affect other tests
        rest.permissions().addSpacePermissions(space.get(), userWithPageRestrictions.get(), SpacePermission.VIEW);
    }

    @Test
    public void testCurrentContentInCql() {
        String cql = LABEL_CQL + " and parent = currentContent()";

        // currentContent() resolves to the contentId sent with the request; passing page's id
        // means only its child matches, giving one line titled like childPage.
        DetailsSummaryLines lines = getDetailsSummaryLines(user.get(), cql, page.get().getId());

        assertThat(lines.getDetailLines().size(), is(1));
        assertThat(lines.getDetailLines().get(0).getTitle(), is(childPage.get().getTitle()));
    }

    @Test
    public void testNonAsyncMacroWorksWithPagination() {
        // A test-specific label with an explicit id keeps these ten pages apart from pages
        // labelled by other tests.
        final Label label = Label.builder("testNonAsyncMacroWorksWithPagination").id("testNonAsyncMacroWorksWithPagination").build();
        String cql = "label='" + label.getLabel() + "'";

        // create 10 pages
        createPages(10, label);
        rpc.getSystemComponent().flushIndexQueue();

        // return 5 page details per page
        DetailsSummaryLines lines = getDetailsSummaryLines(user.get(), cql, ContentId.UNSET, 5);

        // should return a full page - 5 details
        assertThat(lines.getDetailLines().size(), is(5));
    }

    @Test
    public void testRenderWithConcurrency() {
        final Label label = Label.builder("testRenderWithConcurrency").id("testRenderWithConcurrency").build();
        String cql = "label='" + label.getLabel() + "'";

        // create 101 pages
        createPages(101, label);
        rpc.getSystemComponent().flushIndexQueue();

        // return 20 page details per page
        DetailsSummaryLines lines = getDetailsSummaryLines(user.get(), cql, ContentId.UNSET, 20);

        assertThat(lines.getDetailLines().size(), is(20));
        assertThat(lines.getCurrentPage(), is(0));
        // Page numbers are zero-based, and 101 results at 20 per page give ceil(101 / 20) = 6
        // pages, the last holding a single line.
        assertThat(lines.getTotalPages(), is(6));
    }

    /**
     * Uses a page size of 30 for tests whose result sets fit on one page.
     */
    private DetailsSummaryLines getDetailsSummaryLines(UserWithDetails user, String cql, ContentId currentContentId) {
        return getDetailsSummaryLines(user, cql, currentContentId, 30);
    }

    private DetailsSummaryLines getDetailsSummaryLines(UserWithDetails user, String cql, ContentId currentContentId, int pageSize) {
        // A null user yields an anonymous session, otherwise a session authenticated as that user,
        // so the same request can be checked under different permissions.
        ConfluenceRestSession restSession = user == null ?
                restClient.getAnonymousSession() :
                restClient.createSession(user);

        // Sends cql, pageSize, the serialised current content id and the fixture space key as
        // query parameters and maps the response onto DetailsSummaryLines; callers pass
        // ContentId.UNSET when no current content applies.
        return restSession.resource().path("/rest/masterdetail/1.0/detailssummary/lines")
                .queryParam("cql", cql)
                .queryParam("pageSize", String.valueOf(pageSize))
                .queryParam("contentId", currentContentId.serialise())
                .queryParam("spaceKey", space.get().getKey())
                .get(DetailsSummaryLines.class);
    }

}
