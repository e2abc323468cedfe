/*
 * Integration tests for the REST resource that returns page-properties report lines: each test
 * queries it by CQL as a given user and checks how many lines come back and how they are paged.
 * The stateless runner builds a parent page and a child page as fixtures; both are labelled once
 * before any test, and the index queue is flushed so CQL search can find them. Each test adds its
 * own labels or pages, flushes the index again, then calls getDetailsSummaryLines. Tests run in
 * name order and share the inherited space, users and pages.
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

import static com.atlassian.confluence.test.stateless.fixtures.PageFixture.pageFixture;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertThat;

@RunWith (ConfluenceStatelessTestRunner.class)
@FixMethodOrder (MethodSorters.NAME_ASCENDING)
public class PagePropertiesReportRestTest extends AbstractPagePropertiesReportTest
{

    // Matches the pages labelled in addLabels with the inherited label.
    private static final String LABEL_CQL = "label='" + label.getLabel() + "'";

    @Fixture
    public static PageFixture page = pageFixture().title("page that anon can view")
                                                .space(space)
                                                .content(makeDefaultDetailsMarkup())
                                                .author(user)
                                                .build();

    @Fixture
    public static PageFixture childPage = pageFixture().title("child page that anon can view")
                                                        .space(space)
                                                        .content(makeDefaultDetailsMarkup())
                                                        .parent(page)
                                                        .author(user).build();

    @BeforeClass
    public static void addLabels()
    {
        rest.contentLabelService().addLabels(page.get().getId(), labelList);
        rest.contentLabelService().addLabels(childPage.get().getId(), labelList);
        // Flushing makes the new labels searchable before any test's CQL query runs.
        rpc.getSystemComponent().flushIndexQueue();
    }

    @Test
    public void testReportPermissions()
    {
        final Label label = Label.builder("testReportPermissions").build();
        // The label goes on the inherited properties page and on the fixture page, so two pages
        // match the query.
        rest.contentLabelService().addLabels(propertiesPage.getId(), Collections.singletonList(label));
        rest.contentLabelService().addLabels(page.get().getId(), Collections.singletonList(label));
        rpc.getSystemComponent().flushIndexQueue();

        String cql = "label='" + label.getLabel() + "'";

        // The page author sees both labelled pages, while the user with page restrictions sees
        // only one of them.
        DetailsSummaryLines lines = getDetailsSummaryLines(user.get(), cql, ContentId.UNSET);
        assertThat(lines.getDetailLines().size(), is(2));

        lines = getDetailsSummaryLines(userWithPageRestrictions.get(), cql, ContentId.UNSET);
        assertThat(lines.getDetailLines().size(), is(1));

        // Without VIEW permission on the space, no pages are visible, so the report is empty.
        rest.permissions().removeSpacePermissions(space.get(), userWithPageRestrictions.get(),
                SpacePermission.VIEW);
        lines = getDetailsSummaryLines(userWithPageRestrictions.get(), cql, ContentId.UNSET);
        assertThat(lines.getDetailLines().size(), is(0));
        // Restores the permission, since later tests share this user and space.
        rest.permissions().addSpacePermissions(space.get(), userWithPageRestrictions.get(), SpacePermission.VIEW);
    }

    @Test
    public void testCurrentContentInCql()
    {
        // currentContent() resolves to the contentId sent with the request; passing the fixture
        // page's id leaves only its child as a match.
        String cql = LABEL_CQL + " and parent = currentContent()";
        DetailsSummaryLines lines = getDetailsSummaryLines(user.get(), cql, page.get().getId());
        assertThat(lines.getDetailLines().size(), is(1));
        assertThat(lines.getDetailLines().get(0).getTitle(), is(childPage.get().getTitle()));
    }

    @Test
    public void testNonAsyncMacroWorksWithPagination()
    {
        Label label = Label.builder("testNonAsyncMacroWorksWithPagination")
                .id("testNonAsyncMacroWorksWithPagination")
                .build();
        String cql = "label='" + label.getLabel() + "'";
        // Ten pages queried with a page size of 5 must return just the first five lines.
        createPages(10, label);
        rpc.getSystemComponent().flushIndexQueue();
        DetailsSummaryLines lines = getDetailsSummaryLines(user.get(), cql, ContentId.UNSET, 5);
        assertThat(lines.getDetailLines().size(), is(5));
    }

    @Test
    public void testRenderWithConcurrency()
    {
        Label label = Label.builder("testRenderWithConcurrency")
                .id("testRenderWithConcurrency")
                .build();
        String cql = "label='" + label.getLabel() + "'";
        // With 101 matching pages and a page size of 20, the report spans ceil(101/20) = 6 pages,
        // and the first request returns page index 0 with 20 lines.
        createPages(101, label);
        rpc.getSystemComponent().flushIndexQueue();
        DetailsSummaryLines lines = getDetailsSummaryLines(user.get(), cql, ContentId.UNSET, 20);
        assertThat(lines.getDetailLines().size(), is(20));
        assertThat(lines.getCurrentPage(), is(0));
        assertThat(lines.getTotalPages(), is(6));
    }

    private DetailsSummaryLines getDetailsSummaryLines(final UserWithDetails user, final String cql, final ContentId currentContentId)
    {
        // Uses a page size of 30, which is more than the small label queries here can match.
        return getDetailsSummaryLines(user, cql, currentContentId, 30);
    }

    private DetailsSummaryLines getDetailsSummaryLines(final UserWithDetails user,
            final String cql,
            final ContentId currentContentId,
            final int pageSize)
    {
        // A null user yields an anonymous session; any other user gets its own authenticated
        // session.
        final ConfluenceRestSession restSession = user == null ? restClient.getAnonymousSession() : restClient.createSession(user);
        return restSession.resource()
                .path("/rest/masterdetail/1.0/detailssummary/lines")
                .queryParam("cql", cql)
                .queryParam("pageSize", String.valueOf(pageSize))
                .queryParam("contentId", currentContentId.serialise())
                .queryParam("spaceKey", space.get().getKey())
                .get(DetailsSummaryLines.class);
    }
}
