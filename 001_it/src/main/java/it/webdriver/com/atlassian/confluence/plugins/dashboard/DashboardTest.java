/*
 * Browser tests for the simple dashboard: each test logs in as a single system-admin fixture user,
 * changes content, favourites or plugins through the REST services, and then opens one dashboard
 * view and checks the items it lists. The static fixtures supply one user, two spaces, and
 * published and draft pages and blogs, and the tests that change them list them in ResetFixtures.
 * Private helpers edit content, create drafts and record page views, and each of them must run
 * before the dashboard is visited. Custom Hamcrest matchers compare only chosen fields of the
 * stream items, so link URLs never take part in the checks.
 */
package it.webdriver.com.atlassian.confluence.plugins.dashboard;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentStatus;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.content.Version;
import com.atlassian.confluence.api.model.people.User;
import com.atlassian.confluence.api.model.relations.FavouriteRelationDescriptor;
import com.atlassian.confluence.api.model.relations.RelationInstance;
import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.test.plugin.UploadablePlugin;
import com.atlassian.confluence.test.plugin.UploadablePluginBuilder;
import com.atlassian.confluence.test.rest.api.ConfluenceRestSession;
import com.atlassian.confluence.test.rest.api.plugin.PluginRest;
import com.atlassian.confluence.test.rpc.api.ConfluenceRpcSession;
import com.atlassian.confluence.test.rpc.api.PluginRpc;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.ResetFixtures;
import com.atlassian.confluence.test.stateless.TestFixture;
import com.atlassian.confluence.test.stateless.fixtures.BlogPostFixture;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;
import com.atlassian.confluence.test.stateless.fixtures.SpaceFixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;
import com.atlassian.confluence.test.stateless.rules.FlushEdgeIndexQueueRule;
import com.atlassian.confluence.test.stateless.rules.FlushIndexQueueRule;
import com.atlassian.confluence.test.utils.Database;
import com.atlassian.confluence.util.test.annotations.ExportedTestClass;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.DashboardView;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.nav.FavouriteSpaceNavItem;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.DashboardAllUpdatesStream;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.DashboardGroupedAndFilterableStream;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.DashboardPopularStream;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.AbstractDashboardStreamItem;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.DashboardAllUpdatesStreamItem;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.DashboardGroupedStreamItem;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.DashboardPopularStreamItem;
import com.atlassian.confluence.webdriver.pageobjects.page.NoOpPage;
import com.atlassian.confluence.webdriver.pageobjects.page.SimpleDashboardPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.CreatePage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewBlog;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;
import com.atlassian.pageobjects.browser.Browser;
import com.atlassian.pageobjects.browser.IgnoreBrowser;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openqa.selenium.By;

import static com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission.SYSTEM_ADMIN;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.ADMIN_PERMISSIONS;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.REGULAR_PERMISSIONS;
import static com.atlassian.confluence.test.stateless.fixtures.BlogPostFixture.blogFixture;
import static com.atlassian.confluence.test.stateless.fixtures.PageFixture.pageFixture;
import static com.atlassian.confluence.test.stateless.fixtures.SpaceFixture.spaceFixture;
import static com.atlassian.confluence.test.stateless.fixtures.UserFixture.userFixture;
import static com.atlassian.pageobjects.elements.query.Queries.forSupplier;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.is;

@RunWith(ConfluenceStatelessTestRunner.class)
@ExportedTestClass
public class DashboardTest extends AbstractDashboardTest {
    /**
     * CSS icon classes that an expected stream item carries for blog posts and pages, chosen per
     * fixture by getFixtureIcon.
     */
    private final static String BLOG_POST_ICON = "content-type-blogpost";
    private final static String PAGE_ICON = "content-type-page";

    /**
     * Static and injected, and used only by the draft discovery test to find the dialog and its
     * button by id.
     */
    @Inject
    private static PageElementFinder finder;

    /**
     * Supplies the timeouts for the Poller wait in the favourite spaces test.
     */
    @Inject
    private Timeouts timeouts;

    /**
     * The one user every test logs in as; the stream checks expect this user as the author of the
     * fixture content.
     */
    @Fixture
    private static final UserFixture user = userFixture()
            .globalPermission(SYSTEM_ADMIN)
            .build();

    /**
     * Has regular permissions for the user and holds all the page and blog fixtures below.
     */
    @Fixture
    private static final SpaceFixture space = spaceFixture()
            .permission(user, REGULAR_PERMISSIONS)
            .build();

    /**
     * The user has admin permissions here; only the ignored draft discovery test creates a page in
     * it.
     */
    @Fixture
    private static final SpaceFixture adminSpace = spaceFixture()
            .permission(user, ADMIN_PERMISSIONS)
            .build();

    /**
     * The apostrophes in this title go through every title comparison that uses this fixture.
     */
    @Fixture
    private static final PageFixture viewedPage = pageFixture()
            .space(space)
            .author(user)
            .title("Viewed Page with Apo'strophe Cata'strophe")
            .build();

    @Fixture
  private static final BlogPostFixture viewedBlog = blogFixture()
          .space(space)
          .author(user)
          .title("Viewed Blog")
          .build();

    @Fixture
    private static final PageFixture unviewedPage = pageFixture()
            .space(space)
            .author(user)
            .title("Unviewed Page")
            .build();

    @Fixture
    private static final BlogPostFixture unviewedBlog = blogFixture()
            .space(space)
            .author(user)
            .title("Unviewed Blog")
            .build();

    /**
     * Created with DRAFT status, so getFixtureLozengeText gives it "DRAFT" and editPagesAndBlogs
     * submits its edit as version 1.
     */
    @Fixture
    private static final PageFixture draftPage = pageFixture()
            .status(ContentStatus.DRAFT)
            .space(space)
            .author(user)
            .title("draft Page")
            .build();

    @Fixture
    private static final BlogPostFixture draftBlogPost = blogFixture()
          .status(ContentStatus.DRAFT)
          .space(space)
          .author(user)
          .title("draft blog post")
          .build();

    /**
     * Both rules are also called by hand inside tests after content changes and before the
     * dashboard is loaded, so the streams see the new data.
     */
    @Rule
    public FlushEdgeIndexQueueRule flushEdgeRule = new FlushEdgeIndexQueueRule();

    @Rule
    public FlushIndexQueueRule flushIndexRule = new FlushIndexQueueRule();

    /**
     * Runs once before any test in the class, on the shared browser driver.
     */
    @BeforeClass
    public static void initialise() {
        product.getTester().getDriver().manage().window().maximize();
    }

    /**
     * Logs in before every test and lands on NoOpPage, so each test then visits the view it needs
     * itself.
     */
    @Before
    public void setUp() {
        product.login(user.get(), NoOpPage.class);
    }

    @Test
    public void allUpdatesStream() {
        // Edited in this order, and the stream is expected to list them newest first:
        // unviewedBlog, unviewedPage, viewedBlog, viewedPage.
        List<TestFixture<Content>> fixtures = Arrays.asList(viewedPage, viewedBlog, unviewedPage, unviewedBlog);
        editPagesAndBlogs(fixtures);
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class, DashboardView.ALL_UPDATES);

        DashboardAllUpdatesStream allUpdatesStream = dashboard.bindView(
                DashboardView.ALL_UPDATES,
                DashboardAllUpdatesStream.class
        );

        assertThat(allUpdatesStream.getStreamTitle(), is("All updates"));

        // assert updated content by others is first group
        List<List<DashboardAllUpdatesStreamItem>> streamItemGroups = allUpdatesStream.getGroupedStreamItems();
        // Only group 0 is checked against the edited content; the loop at the end checks that the
        // remaining groups hold nothing by this user.
        List<DashboardAllUpdatesStreamItem> firstGroup = streamItemGroups.get(0);
        // The "?" link URL and the null last argument are not compared, since
        // isTitleIconAuthorAndGroupIndexEqual looks only at title, icon, author and group index; 0
        // is the group index expected for the first group.
        DashboardAllUpdatesStreamItem expectedViewedPageEntry = new DashboardAllUpdatesStreamItem(
                viewedPage.get().getTitle(),
                "?",
                PAGE_ICON,
                user.get().getUsername(),
                "?",
                0,
                null
        );
        DashboardAllUpdatesStreamItem expectedUnviewedPageEntry = new DashboardAllUpdatesStreamItem(
                unviewedPage.get().getTitle(),
                "?",
                PAGE_ICON,
                user.get().getUsername(),
                "?",
                0,
                null
        );
        DashboardAllUpdatesStreamItem expectedViewedBlogEntry = new DashboardAllUpdatesStreamItem(
                viewedBlog.get().getTitle(),
                "?",
                BLOG_POST_ICON,
                user.get().getUsername(),
                "?",
                0,
                null
        );
        DashboardAllUpdatesStreamItem expectedUnviewedBlog = new DashboardAllUpdatesStreamItem(
                unviewedBlog.get().getTitle(),
                "?",
                BLOG_POST_ICON,
                user.get().getUsername(),
                "?",
                0,
                null
        );

        // contains needs exactly these four items in this order, so any further item by this user
        // in the first group, or a different edit order, fails the test.
        assertThat(
                firstGroup,
                contains(
                        isTitleIconAuthorAndGroupIndexEqual(expectedUnviewedBlog),
                        isTitleIconAuthorAndGroupIndexEqual(expectedUnviewedPageEntry),
                        isTitleIconAuthorAndGroupIndexEqual(expectedViewedBlogEntry),
                        isTitleIconAuthorAndGroupIndexEqual(expectedViewedPageEntry)
                )
        );

        // assert other groups are not the updated by other
        for (int i = 1; i < streamItemGroups.size(); i++) {
            // The loop starts at 1, so an item by this user in any group after the first fails the
            // test.
            assertThat(
                    streamItemGroups.get(i),
                    not(hasItem(withAuthor(user.get().getUsername())))
            );
        }
    }

    @Test
    @ResetFixtures(value = {"viewedPage", "viewedBlog"},
                   when = ResetFixtures.When.BOTH)
    public void popularStream() {
        // One comment and one like are added to the viewed page and to the viewed blog so both can
        // count as popular; the fixtures are reset around the test because of these changes.
        Content popularPage = viewedPage.get();
        contentService.create(
                Content.builder()
                    .type(ContentType.COMMENT)
                    .container(popularPage)
                    .body("A page comment!", ContentRepresentation.STORAGE)
                    .build()
        );

        Content popularBlog = viewedBlog.get();
        contentService.create(
                Content.builder()
                    .type(ContentType.COMMENT)
                    .container(popularBlog)
                    .body("A blog comment!", ContentRepresentation.STORAGE)
                    .build()
        );

        // view and like the content
        UserWithDetails currentUser = user.get();
        // The like is clicked in the browser as the logged-in user, so the like is recorded for
        // that user.
        ViewPage popularPageView = product.visit(ViewPage.class, popularPage.getId().serialise());
        popularPageView.getLikeSection().clickLike();
        ViewBlog popularBlogView = product.visit(ViewBlog.class, popularBlog.getId().serialise());
        popularBlogView.getLikeSection().clickLike();

        // Both queues are flushed after the comments and likes and before the dashboard is loaded.
        flushIndexRule.flushIndexQueue();
        flushEdgeRule.flushEdgeIndexQueue();

        // now load the popular stream
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class, DashboardView.POPULAR);
        DashboardPopularStream popularStream = dashboard.bindView(
                DashboardView.POPULAR,
                DashboardPopularStream.class
        );

        assertThat(popularStream.getStreamTitle(), is("Popular"));
        List<DashboardPopularStreamItem> streamItems = popularStream.getStreamItems();
        DashboardPopularStreamItem expectedPopularPage = new DashboardPopularStreamItem(
                popularPage.getTitle(),
                "?",
                PAGE_ICON,
                currentUser.getUsername(),
                1,
                1
        );
        DashboardPopularStreamItem expectedPopularBlog = new DashboardPopularStreamItem(
                popularBlog.getTitle(),
                "?",
                BLOG_POST_ICON,
                currentUser.getUsername(),
                1,
                1
        );

        // hasItems allows other content in the popular stream and any order, and
        // isEqualIgnoringUrl skips the "?" link URL.
        assertThat(
                streamItems,
                hasItems(
                        isEqualIgnoringUrl(expectedPopularPage),
                        isEqualIgnoringUrl(expectedPopularBlog)
                )
        );
    }

    @Test
    @ResetFixtures(value = {"viewedPage", "viewedBlog"},
                   when = ResetFixtures.When.BOTH)
    public void favouritesStream() {
        UserWithDetails currentUser = user.get();
        // Both fixtures are favourited through the relation service rather than the UI, page first
        // and blog second.
        relationService.create(
                RelationInstance.builder(currentUser, FavouriteRelationDescriptor.CONTENT_FAVOURITE, viewedPage.get())
                    .build()
        );

        relationService.create(
                RelationInstance.builder(currentUser, FavouriteRelationDescriptor.CONTENT_FAVOURITE, viewedBlog.get())
                        .build()
        );

        flushIndexRule.flushIndexQueue();

        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class, DashboardView.SAVED_FOR_LATER);
        DashboardGroupedAndFilterableStream favouritesStream = dashboard.bindView(
                DashboardView.SAVED_FOR_LATER,
                DashboardGroupedAndFilterableStream.class
        );

        assertThat(favouritesStream.getStreamTitle(), is("Saved for later"));
        List<DashboardGroupedStreamItem> streamItems = favouritesStream.getStreamItems();

        AbstractDashboardStreamItem expectedViewedBlogItem = new DashboardGroupedStreamItem(
                DashboardGroupedAndFilterableStream.Grouping.TODAY,
                viewedBlog.get().getTitle(),
                "?",
                BLOG_POST_ICON
        );
        AbstractDashboardStreamItem expectedViewedPageItem = new DashboardGroupedStreamItem(
                DashboardGroupedAndFilterableStream.Grouping.TODAY,
                viewedPage.get().getTitle(),
                "?",
                PAGE_ICON
        );
        // The blog, favourited last, is expected first, and contains needs exactly these two
        // items.
        assertThat(streamItems, contains(
                isTitleAndIconEqual(expectedViewedBlogItem),
                isTitleAndIconEqual(expectedViewedPageItem)
                )
        );

        // assert filter test
        favouritesStream.filterResults("Blog");

    }

    @Test
    @ResetFixtures(value = {"viewedPage", "viewedBlog", "unviewedPage", "unviewedBlog"},
                   when = ResetFixtures.When.BOTH)
    public void testClearingFilterResultsInProperStreamOrder() {
        // The queue is flushed before the visits, and markContentAsViewed opens the page and then
        // the blog, so the blog was visited last.
        flushIndexRule.flushIndexQueue();
        markContentAsViewed(viewedPage, viewedBlog);

        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class, DashboardView.ALL_UPDATES);
        // Opens All updates first and then switches views with selectView, unlike
        // recentlyVisitedStream which loads Recently visited directly with bindView.
        DashboardGroupedAndFilterableStream recentlyVisitedStream =
                dashboard.selectView(DashboardView.RECENTLY_VISITED, DashboardGroupedAndFilterableStream.class);
        assertThat(recentlyVisitedStream.getStreamTitle(), is("Recently visited"));

        List<DashboardGroupedStreamItem> streamItems = recentlyVisitedStream.getStreamItems();
        AbstractDashboardStreamItem expectedViewedBlogItem = new DashboardGroupedStreamItem(
                DashboardGroupedAndFilterableStream.Grouping.TODAY,
                viewedBlog.get().getTitle(),
                "?",
                BLOG_POST_ICON
        );
        AbstractDashboardStreamItem expectedViewedPageItem = new DashboardGroupedStreamItem(
                DashboardGroupedAndFilterableStream.Grouping.TODAY,
                viewedPage.get().getTitle(),
                "?",
                PAGE_ICON
        );
        assertThat(
                streamItems,
                contains(
                        isTitleAndIconEqual(expectedViewedBlogItem),
                        isTitleAndIconEqual(expectedViewedPageItem)
                )
        );

        // assert filter test
        recentlyVisitedStream.filterResults("Page");
        // With the filter "Page" only the page fixture must remain in the list.
        List<DashboardGroupedStreamItem> filteredStreamItems = recentlyVisitedStream.getStreamItems();
        assertThat(
                filteredStreamItems,
                contains(isTitleAndIconEqual(expectedViewedPageItem))
        );

        // test whitespace
        recentlyVisitedStream.filterResults(" ");
        // A filter of a single space must return both items in their original order, blog before
        // page.
        List<DashboardGroupedStreamItem> unfilteredStreamItems = recentlyVisitedStream.getStreamItems();
        assertThat(
                unfilteredStreamItems,
                contains(
                        isTitleAndIconEqual(expectedViewedBlogItem),
                        isTitleAndIconEqual(expectedViewedPageItem)
                )
        );
    }

    @Test
    @ResetFixtures(value = {"viewedPage", "viewedBlog", "unviewedPage", "unviewedBlog"},
                   when = ResetFixtures.When.BOTH)
    public void recentlyVisitedStream() {
        flushIndexRule.flushIndexQueue();
        // Only the two viewed fixtures are visited, so the unviewed page and blog must not appear
        // in the exact list below.
        markContentAsViewed(viewedPage, viewedBlog);

        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class, DashboardView.RECENTLY_VISITED);
        DashboardGroupedAndFilterableStream recentlyVisitedStream = dashboard.bindView(
                DashboardView.RECENTLY_VISITED,
                DashboardGroupedAndFilterableStream.class
        );

        assertThat(recentlyVisitedStream.getStreamTitle(), is("Recently visited"));
        List<DashboardGroupedStreamItem> streamItems = recentlyVisitedStream.getStreamItems();
        AbstractDashboardStreamItem expectedViewedBlogItem = new DashboardGroupedStreamItem(
                DashboardGroupedAndFilterableStream.Grouping.TODAY,
                viewedBlog.get().getTitle(),
                "?",
                BLOG_POST_ICON
        );
        AbstractDashboardStreamItem expectedViewedPageItem = new DashboardGroupedStreamItem(
                DashboardGroupedAndFilterableStream.Grouping.TODAY,
                viewedPage.get().getTitle(),
                "?",
                PAGE_ICON
        );

        assertThat(
                streamItems,
                contains(
                        isTitleAndIconEqual(expectedViewedBlogItem),
                        isTitleAndIconEqual(expectedViewedPageItem)
                )
        );

        // assert filter test
        recentlyVisitedStream.filterResults("Blog");
        // With the filter "Blog" only the blog fixture must remain.
        List<DashboardGroupedStreamItem> filteredStreamItems = recentlyVisitedStream.getStreamItems();
        assertThat(
                filteredStreamItems,
                contains(isTitleAndIconEqual(expectedViewedBlogItem))
        );

    }

    @Test
    @ResetFixtures(value = { "draftBlogPost", "draftPage", "viewedPage", "viewedBlog", "unviewedPage", "unviewedBlog"},
                   when = ResetFixtures.When.BOTH)
    public void recentlyWorkedOnStream() {
        // Edited in this order, including the two drafts, so the stream is expected to list them
        // in the reverse order.
        List<TestFixture<Content>> fixtures = Arrays.asList(draftBlogPost, draftPage, viewedPage, viewedBlog, unviewedPage, unviewedBlog);
        editPagesAndBlogs(fixtures);

        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class, DashboardView.RECENTLY_WORKED_ON);
        DashboardGroupedAndFilterableStream recentlyWorkedOnStream = dashboard.bindView(
                DashboardView.RECENTLY_WORKED_ON,
                DashboardGroupedAndFilterableStream.class
        );

        assertThat(recentlyWorkedOnStream.getStreamTitle(), is("Recently worked on"));

        // Builds one title and icon matcher per fixture, with grouping TODAY and a "?" link that
        // is not compared.
        List<Matcher<? super AbstractDashboardStreamItem>> expectedItems = fixtures.stream()
                .map(fixture ->
                        new DashboardGroupedStreamItem(
                                DashboardGroupedAndFilterableStream.Grouping.TODAY,
                                fixture.get().getTitle(),
                                "?",
                                getFixtureIcon(fixture)
                        )
                )
                .map(AbstractDashboardTest::isTitleAndIconEqual)
                .collect(Collectors.toList());
        // Reversed so the last fixture edited comes first; for example unviewedBlog leads the
        // expected list and draftBlogPost ends it.
        Collections.reverse(expectedItems);

        List<DashboardGroupedStreamItem> streamItems = recentlyWorkedOnStream.getStreamItems();
        assertThat(streamItems, contains(expectedItems));
    }

    @Test
    @IgnoreBrowser(value = Browser.FIREFOX, reason = "CONFSRVDEV-2278")
    @ResetFixtures(value = { "draftBlogPost", "draftPage", "viewedPage", "viewedBlog", "unviewedPage", "unviewedBlog"},
                   when = ResetFixtures.When.BOTH)
    public void recentlyWorkedOnStream_statusLozenge() {
        List<TestFixture<Content>> draftFixtures = Arrays.asList(draftBlogPost, draftPage);
        List<TestFixture<Content>> unpublishedFixtures = Arrays.asList(viewedPage, viewedBlog, unviewedPage, unviewedBlog);
        // Adds a draft body on top of each of the four published fixtures, while the two draft
        // fixtures are left as they are.
        createDraftsFor(unpublishedFixtures);

        // The draft fixtures come first and the published ones after, so reversing gives
        // unviewedBlog, unviewedPage, viewedBlog, viewedPage, draftPage, draftBlogPost.
        List<TestFixture<Content>> allDraftFixtures = Stream.of(draftFixtures, unpublishedFixtures).flatMap(Collection::stream).collect(Collectors.toList());

        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class, DashboardView.RECENTLY_WORKED_ON);
        DashboardGroupedAndFilterableStream recentlyWorkedOnStream = dashboard.bindView(
                DashboardView.RECENTLY_WORKED_ON,
                DashboardGroupedAndFilterableStream.class
        );
        assertThat(recentlyWorkedOnStream.getStreamTitle(), is("Recently worked on"));

        // Unlike recentlyWorkedOnStream, each expected item also carries the lozenge text, with a
        // null link URL, and the list is compared with equalTo instead of a field matcher.
        List<AbstractDashboardStreamItem> expectedItems = allDraftFixtures.stream()
                .map(fixture -> {
                    Content content = fixture.get();
                    return new DashboardGroupedStreamItem.Builder()
                            .setGrouping(DashboardGroupedAndFilterableStream.Grouping.TODAY)
                            .setTitle(content.getTitle())
                            .setLinkUrl(null)
                            .setIconClass(getFixtureIcon(fixture))
                            .setLozengeText(getFixtureLozengeText(fixture))
                            .build();
                })
           .collect(Collectors.toList());

        Collections.reverse(expectedItems);

        List<DashboardGroupedStreamItem> streamItems = recentlyWorkedOnStream.getStreamItems();
        assertThat(streamItems, equalTo(expectedItems));
    }

    private String getFixtureLozengeText(TestFixture<? extends Content> fixture) {
        // A fixture whose content was created published is expected with the
        // "UNPUBLISHED CHANGES" lozenge. A fixture created as a draft gets "DRAFT".
        if(fixture.get().getStatus() == ContentStatus.CURRENT) {
            return "UNPUBLISHED CHANGES";
        }
        return "DRAFT";
    }

  private String getFixtureIcon(TestFixture<Content> fixture) {
    // Any fixture that is not a PageFixture is given the blog post icon.
    return fixture instanceof PageFixture ? PAGE_ICON : BLOG_POST_ICON;
  }

  @Test
    public void testWebPanelsAreRendered() {
        // The plugin is installed through the RPC admin session and removed through the REST admin
        // session.
        PluginRest restPluginComponent = restClient.getAdminSession().getPluginComponent();
        PluginRpc rpcPluginComponent = rpcClient.getAdminSession().getPluginComponent();
        String panelStr = "This is a test panel";
        // Builds a plugin whose only module is a static web panel showing this text in the
        // dashboard's secondary panel location.
        UploadablePlugin testDashboardPanelPlugin = generateDashboardWebPanelPlugin(panelStr);

        rpcPluginComponent.installPlugin(testDashboardPanelPlugin);
        try {
            SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class);

            List<PageElement> webPanelElements = dashboard.getWebPanels();
            assertThat(webPanelElements, hasItem(elementContainsText("This is a test panel")));
        } finally {
            restPluginComponent.uninstallPlugin(testDashboardPanelPlugin);
        }
    }

    @Test
    public void testSystemDashboardButtonWebItemsAreRendered() {
        PluginRest restPluginComponent = restClient.getAdminSession().getPluginComponent();
        PluginRpc rpcPluginComponent = rpcClient.getAdminSession().getPluginComponent();
        String itemLabel = "hot n spicy memes";
        String linkId = "hotspicymemes";
        // The first argument becomes the web item's section, so this item is meant for the
        // dashboard button location and is read back through getWebItems.
        UploadablePlugin testDashboardWebItemPlugin = generateDashboardWebItemPlugin("system.dashboard.button", linkId, itemLabel);

        rpcPluginComponent.installPlugin(testDashboardWebItemPlugin);
        try {
            SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class);

            List<PageElement> webItemElements = dashboard.getWebItems();
            assertThat(webItemElements, hasItem(elementContainsText("hot n spicy memes")));
            // Checks both the label text and the linkId, which the plugin XML sets as the element
            // id.
            assertThat(webItemElements, hasItem(elementWithId("hotspicymemes")));

        } finally {
            restPluginComponent.uninstallPlugin(testDashboardWebItemPlugin);
        }
    }

    @Test
    public void testSystemDashboardWebItemsAreRendered() {
        PluginRest restPluginComponent = restClient.getAdminSession().getPluginComponent();
        PluginRpc rpcPluginComponent = rpcClient.getAdminSession().getPluginComponent();
        String itemLabel = "hot n spicy memes";
        String linkId = "hotspicymemes";
        // Same plugin with the section "system.dashboard", so the item is read back through
        // getSystemDashboardWebItems instead.
        UploadablePlugin testDashboardWebItemPlugin = generateDashboardWebItemPlugin("system.dashboard", linkId, itemLabel);

        rpcPluginComponent.installPlugin(testDashboardWebItemPlugin);
        try {
            SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class);

            List<PageElement> webItemElements = dashboard.getSystemDashboardWebItems();
            assertThat(webItemElements, hasItem(elementContainsText("hot n spicy memes")));
            assertThat(webItemElements, hasItem(elementWithId("hotspicymemes")));

        } finally {
            restPluginComponent.uninstallPlugin(testDashboardWebItemPlugin);
        }
    }

    @Test
    public void testFavouriteSpacesListIsOrderedByDate() {
        // Created and favourited in this list order, and the sidebar is expected to show them in
        // the reverse order.
        List<Space> spaces = Arrays.asList(
                Space.builder()
                        .name("Will be last in the list")
                        .key("DANK")
                        .build(),
                Space.builder()
                        .name("Awkward middle space")
                        .key("MEMES")
                        .build(),
                Space.builder()
                        .name("Sometimes lucky")
                        .key("LOL")
                        .build()
        );

        List<RelationInstance<?, ?>> spaceFavourites = new ArrayList<>();

        // The lambda parameter named space hides the static space fixture inside this block.
        spaces.forEach((Space space) -> {
                spaceService.create(space, true);
                RelationInstance<User, Space> relation = RelationInstance.builder(user.get(), FavouriteRelationDescriptor.SPACE_FAVOURITE, space).build();
                relationService.create(relation);
                spaceFavourites.add(relation);
                // Pauses after each favourite before the next space is created, so the three
                // favourites are made in sequence.
                Database.pause();
        });

        try {
            flushIndexRule.flushIndexQueue();
            SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class);

            // Remembers whether the test opened the sidebar so it can close it again afterwards.
            boolean toggledSidebar = false;
            if (!dashboard.isSidebarOpen()) {
                dashboard.toggleSidebar();
                toggledSidebar = true;
            }

            // Polls until all three favourite spaces are shown, so the list read below is not
            // taken while still partly rendered.
            Poller.waitUntil(forSupplier(timeouts, () -> dashboard.getFavouriteSpaces().size()), is(3));

            List<FavouriteSpaceNavItem> favouriteSpaceNavItems = dashboard.getFavouriteSpaces();

            // Compares only labels: LOL was favourited last and comes first, DANK was favourited
            // first and comes last.
            assertThat(favouriteSpaceNavItems, contains(Arrays.asList(
                    isLabelEqual(new FavouriteSpaceNavItem("", "Sometimes lucky", "")),
                    isLabelEqual(new FavouriteSpaceNavItem("", "Awkward middle space", "")),
                    isLabelEqual(new FavouriteSpaceNavItem("", "Will be last in the list", ""))
                    )
            ));

            // let's be nice and put it back the way we found it.
            if (toggledSidebar) {
                dashboard.toggleSidebar();
            }
        } finally {
            // Runs even when a check fails, and deletes the favourite relations before the spaces
            // they point at.
            spaceFavourites.forEach(relationService::delete);
            spaces.forEach(spaceService::delete);
        }
    }

    @Test
    @ResetFixtures(value = "adminSpace",
                   when = ResetFixtures.When.BOTH)
    @Ignore("https://wiki.example/wiki/display/CONFSERVER/2018/06/15/Flakiest+tests+disabled")
    public void testDraftFeatureDiscoveryThroughRecentlyWorkedOn() {
        // create and discard a draft
        CreatePage editPage = product.loginAndCreatePage(user.get(), adminSpace.get());
        // Gives the new page a title and content and then cancels, so a discarded draft is left
        // for the Recently worked on view.
        editPage.setTitle("Some Draft Title");
        editPage.getEditor().getContent().setContent("Some Draft Content");
        editPage.getEditor().clickCancel();

        // go to the dashboard and expect the feature discovery dialog
        product.getPageBinder().bind(SimpleDashboardPage.class, DashboardView.RECENTLY_WORKED_ON);

        PageElement discoveryDialog = finder.find(By.id("draft-discovery-dialog"));
        Poller.waitUntilTrue(discoveryDialog.timed().isVisible());

        // click "done" which dismisses the discovery dialog
        PageElement discoveryDoneButton = finder.find(By.id("draft-discovery-button"));
        discoveryDoneButton.click();

        // Waits for the dialog to close after the done button is clicked.
        Poller.waitUntilFalse(discoveryDialog.timed().isVisible());
    }


    /**
     * Each fixture's content is rebuilt with DRAFT status and a new body and then created rather
     * than updated, so a draft exists next to the published content.
     */
    private void createDraftsFor(List<TestFixture<Content>> fixturesToCreate) {
        fixturesToCreate.forEach((TestFixture<Content> fixture) ->
           {
                Content original = fixture.get();
                Content edited = Content.builder(original)
                        .status(ContentStatus.DRAFT)
                        .body("This is a draft yo!", ContentRepresentation.STORAGE)
                        .build();

                contentService.create(edited);
            }
        );
    }

    private void editPagesAndBlogs(List<TestFixture<Content>> fixturesToEdit) {
        fixturesToEdit.forEach(fixture -> {
            Content original = fixture.get();
            // A CURRENT fixture is updated as version 2 and a DRAFT fixture as version 1; for
            // example viewedPage is sent with number 2 and draftPage with number 1.
            Version version = original.getStatus().equals(ContentStatus.CURRENT) ? Version.builder().number(2).build() : Version.builder().number(1).build();
            Content edited = Content.builder(original)
                .body("Edited body is different", ContentRepresentation.STORAGE)
                .version(version)
                .build();
            contentService.update(edited);
            // Pauses after each update, so the edits follow one another in list order, which the
            // order checks in the stream tests depend on.
            Database.pause();
        });

        // A single flush after all edits, so the streams loaded next see every change.
        flushIndexRule.flushIndexQueue();
    }

    /**
     * SafeVarargs is allowed here because the method is final; fixtures are visited in argument
     * order, so the last one is the most recently viewed.
     */
    @SafeVarargs
    private final void markContentAsViewed(TestFixture<Content> ...contents) {
        for (TestFixture<Content> content : contents) {
            if (content instanceof PageFixture) {
                product.visit(ViewPage.class, content.get());
            } else if (content instanceof BlogPostFixture) {
              product.visit(ViewBlog.class, content.get().getId().serialise());
            } else {
                // Only page and blog post fixtures can be viewed; any other fixture type stops the
                // test with this exception.
                throw new IllegalArgumentException("Type "+ content.getClass().getName() +" is not supported");
            }
        }
    }

    private static UploadablePlugin generateDashboardWebPanelPlugin(String panelStr) {
        String pluginName = "test-dashboard-panel-provider-plugin";
        String pluginKey = "com.atlassian.confluence.plugins.test.dashboard-panel-provider";

        // The plugin XML is given line by line and its name and key are spliced in; the panel text
        // is HTML-escaped before it goes into the CDATA block.
        return new UploadablePluginBuilder(pluginKey, pluginName)
                .addFormattedResource("atlassian-plugin.xml",
                        "<atlassian-plugin name='" + pluginName + "' key='" + pluginKey + "' plugins-version='2'>",
                        "    <plugin-info>",
                        "        <version>1.0</version>",
                        "    </plugin-info>",
                        "    <web-panel key='test-dashboard-web-panel' name='Test dashboard web panel' location='atl.dashboard.secondary'>",
                        "        <resource name='view' type='static'><![CDATA[<h1 style='color: red'>" + StringEscapeUtils.escapeHtml4(panelStr) + " </h1>]]></resource>",
                        "    </web-panel>",
                        "</atlassian-plugin>")
                .buildUploadablePlugin();
    }

    private static UploadablePlugin generateDashboardWebItemPlugin(String location, String linkId, String itemLabel) {
        String pluginName = "test-dashboard-item-provider-plugin";
        String pluginKey = "com.atlassian.confluence.plugins.test.dashboard-item-provider";

        // The location, label and linkId are inserted without escaping, so they must be valid
        // inside the XML; the item gets weight 1 and a fixed link.
        return new UploadablePluginBuilder(pluginKey, pluginName)
                .addFormattedResource("atlassian-plugin.xml",
                        "<atlassian-plugin name='" + pluginName + "' key='" + pluginKey + "' plugins-version='2'>",
                        "    <plugin-info>",
                        "        <version>1.0</version>",
                        "    </plugin-info>",
                        "    <web-item key=\"test-meme-item\" name=\"Add Users Button3\" section=\""+ location +"\" weight=\"1\">\n" +
                                "      <label>" + itemLabel + "</label>\n" +
                                "      <link linkId=\"" + linkId + "\">/memes?dank=1</link>\n" +
                                "  </web-item>",
                        "</atlassian-plugin>")
                .buildUploadablePlugin();
    }

    /**
     * Matches a PageElement whose id attribute equals the given id; anything that is not a
     * PageElement, or an element without an id, does not match.
     */
    private static Matcher<PageElement> elementWithId(final String id) {
        return new BaseMatcher<PageElement>() {
            @Override
            public boolean matches(Object item) {
                if (!(item instanceof PageElement)) {
                    return false;
                }

                PageElement el = (PageElement) item;
                return id.equals(el.getAttribute("id"));
            }

            @Override
            public void describeTo(Description description) {
                description.appendText("a PageElement whose id is '" + id + "'");
            }
        };
    }

    /**
     * Matches when title and icon pass the inherited isTitleAndIconEqual check and the author and
     * group index are equal, while the link URL is never compared.
     */
    private static Matcher<DashboardAllUpdatesStreamItem> isTitleIconAuthorAndGroupIndexEqual(
                                                            final DashboardAllUpdatesStreamItem expected) {
        return new BaseMatcher<DashboardAllUpdatesStreamItem>() {
            @Override
            public void describeTo(Description description) {
                description.appendText(expected.toString());
            }

            @Override
            public boolean matches(Object item) {
                if (!(item instanceof DashboardAllUpdatesStreamItem)) {
                    return false;
                }
                DashboardAllUpdatesStreamItem actual = (DashboardAllUpdatesStreamItem) item;
                // URL field ignored intentionally.
                return isTitleAndIconEqual(expected).matches(actual) &&
                       Objects.equals(expected.getAuthor(), actual.getAuthor()) &&
                       Objects.equals(expected.getGroupIndex(), actual.getGroupIndex());
            }
        };
    }

    /**
     * Compares only the labels of favourite space items, so the empty link and other arguments
     * given to the expected items are not checked.
     */
    private static Matcher<FavouriteSpaceNavItem> isLabelEqual(final FavouriteSpaceNavItem expected) {
        return new BaseMatcher<FavouriteSpaceNavItem>() {
            @Override
            public void describeTo(Description description) {
                description.appendText(expected.getLabel());
            }

            @Override
            public boolean matches(Object item) {
                if (!(item instanceof FavouriteSpaceNavItem)) {
                    return false;
                }
                FavouriteSpaceNavItem actual = (FavouriteSpaceNavItem) item;
                return Objects.equals(expected.getLabel(), actual.getLabel());
            }
        };
    }

    /**
     * Matches a stream item whose author equals the given username, using Objects.equals so a
     * missing author does not throw.
     */
    private Matcher<DashboardAllUpdatesStreamItem> withAuthor(final String expectedUsername) {
        return new BaseMatcher<DashboardAllUpdatesStreamItem>() {
            @Override
            public void describeTo(Description description) {
                description.appendText("an item with " + expectedUsername + " as the author");
            }

            @Override
            public boolean matches(Object item) {
                if (!(item instanceof DashboardAllUpdatesStreamItem)) {
                    return false;
                }
                DashboardAllUpdatesStreamItem streamItem = (DashboardAllUpdatesStreamItem) item;
                String actualUsername = streamItem.getAuthor();
                return Objects.equals(expectedUsername, actualUsername);
            }
        };
    }
}
