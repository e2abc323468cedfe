package it.webdriver.com.atlassian.confluence.plugins.dashboard;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.rest.client.authentication.AuthenticatedWebResourceProvider;
import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;
import com.atlassian.confluence.test.stateless.fixtures.SpaceFixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;
import com.atlassian.confluence.test.stateless.rules.EnableAnonymousAccessRule;
import com.atlassian.confluence.test.stateless.rules.FlushEdgeIndexQueueRule;
import com.atlassian.confluence.test.stateless.rules.FlushIndexQueueRule;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.DashboardPopularStream;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.DashboardPopularStreamItem;
import com.atlassian.confluence.webdriver.pageobjects.page.NoOpPage;
import com.atlassian.confluence.webdriver.pageobjects.page.SimpleDashboardPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;

import java.util.List;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission.CAN_USE;
import static com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission.SYSTEM_ADMIN;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.BLOG_EDIT;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.COMMENT;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.PAGE_EDIT;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.PAGE_REMOVE;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.VIEW;
import static com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.DashboardView.POPULAR;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.is;

/**
 * WebDriver tests that the dashboard Popular tab lists liked and commented content for the viewer.
 * They also check that it drops content the viewer can no longer see and still shows content
 * created anonymously.
 */
@TestedProductClass(ConfluenceTestedProduct.class)
@RunWith(ConfluenceStatelessTestRunner.class)
public class DashboardPopularTabTest extends AbstractDashboardTest
{
    @Inject
    private AuthenticatedWebResourceProvider authenticatedWebResourceProvider;

    private static final String PAGE_ICON = "content-type-page";

    private static final String COMMENT_ICON = "content-type-comment";

    @Fixture
    private static UserFixture user = UserFixture.userFixture()
            .globalPermission(SYSTEM_ADMIN)
            .build();

    /**
     * Has only CAN_USE globally and is added to the space below with no space permissions listed.
     * The restricted-content test relies on this user not seeing anything in that space.
     */
    @Fixture
    private static UserFixture restrictedUser = UserFixture.userFixture()
            .globalPermission(CAN_USE)
            .build();

    /**
     * Anonymous VIEW, PAGE_EDIT and COMMENT let the anonymous test create its page and comment
     * through REST with no credentials.
     */
    @Fixture
    private static SpaceFixture anonymousSpace = SpaceFixture.spaceFixture()
            .anonymousPermission(VIEW, PAGE_EDIT, COMMENT)
            .build();

    @Fixture
    private static SpaceFixture space = SpaceFixture.spaceFixture()
            .permission(user, VIEW, PAGE_EDIT, BLOG_EDIT, COMMENT, PAGE_REMOVE)
            .permission(restrictedUser)
            .build();

    /**
     * Each test has its own page fixture, so deleting this one cannot affect the page used by the
     * restriction test.
     */
    @Fixture
    private static PageFixture pageToDelete = PageFixture.pageFixture()
            .space(space)
            .author(user)
            .title("Page to be Deleted")
            .build();

    @Fixture
    private static PageFixture pageToRestrict = PageFixture.pageFixture()
            .space(space)
            .author(user)
            .title("Page to be Restricted")
            .build();

    @Rule
    public FlushEdgeIndexQueueRule flushEdgeRule = new FlushEdgeIndexQueueRule();

    @Rule
    public FlushIndexQueueRule flushIndexRule = new FlushIndexQueueRule();

    /**
     * Site-wide anonymous access is enabled for the whole class; the anonymous space permissions
     * depend on it.
     */
    @ClassRule
    public static EnableAnonymousAccessRule enableAnonymousAccessRule = new EnableAnonymousAccessRule();

    @Before
    public void setUp()
    {
        product.login(user.get(), NoOpPage.class);
        // Gives REST calls such as contentService.create the same admin credentials as the browser
        // session, so created comments carry the username asserted below.
        authenticatedWebResourceProvider.setAuthContext(user.get().getUsername(), user.get().getPassword().toCharArray());
    }

    @Test
    public void removedPagesDoNotAppearInPopularStream()
    {
        UserWithDetails currentUser = user.get();

// Create a page and comment as the 'user' user (system-admin)
        Content popularPageToDelete = pageToDelete.get();
        contentService.create(Content.builder()
                .type(ContentType.COMMENT)
                .container(popularPageToDelete)
                .body("Chambongs!", ContentRepresentation.STORAGE)
                .build());

// Like the page as the 'user' user (system-admin)
        ViewPage popularPageToDeleteView = product.visit(ViewPage.class, popularPageToDelete.getId().serialise());
        // One like here plus the one comment above give the (1, 1) counts expected in the stream
        // item.
        popularPageToDeleteView.getLikeSection().clickLike();

// Flush the index and edge queue so that the page is made 'popular'
        flushIndexRule.flushIndexQueue();
        // The popular stream only reflects new likes and comments after both the index and edge
        // queues are flushed, so both are flushed before the dashboard is opened.
        flushEdgeRule.flushEdgeIndexQueue();

// Verify that the popular stream is showing the 'Page to be Deleted' page as a popular item (only the like/
        // comment counts are shown but there's a title and icon).
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class, POPULAR);
        DashboardPopularStream popularStream = dashboard.bindView(POPULAR, DashboardPopularStream.class);

        assertThat(popularStream.getStreamTitle(), is("Popular"));

        List<DashboardPopularStreamItem> streamItems = popularStream.getStreamItems();

        // The arguments are title, URL, icon, author, likes and comments. The URL "?" is a
        // placeholder because isEqualIgnoringUrl skips it.
        DashboardPopularStreamItem expectedPopularPageToBeDeleted = new DashboardPopularStreamItem(popularPageToDelete.getTitle(), "?", PAGE_ICON, currentUser.getUsername(), 1, 1);

        assertThat(streamItems, hasItems(isEqualIgnoringUrl(expectedPopularPageToBeDeleted)));

// Delete the 'Page to be Deleted' page
        contentService.delete(popularPageToDelete);
        // Flushes again so the deletion reaches the stream before the dashboard is reloaded.
        flushIndexRule.flushIndexQueue();
        flushEdgeRule.flushEdgeIndexQueue();

// Verify that the popular stream now does not include the 'Page to be Deleted' page as a popular item
        product.refresh();

        // The page object bound before the refresh is reused to read the reloaded list.
        List<DashboardPopularStreamItem> moreStreamItems = popularStream.getStreamItems();

        assertThat(moreStreamItems, not(hasItems(isEqualIgnoringUrl(expectedPopularPageToBeDeleted))));
    }

    @Test
    public void newlyRestrictedPagesAndTheirDependentsDoNotAppearInPopularStream()
    {
        UserWithDetails currentUser = user.get();

// Create a page and comment as the 'user' user (system-admin)
        Content popularPageToRestrict = pageToRestrict.get();

        Content popularCommentToRestrict = contentService.create(Content.builder()
                .type(ContentType.COMMENT)
                .container(popularPageToRestrict)
                .body("Chambongs!", ContentRepresentation.STORAGE)
                .build());

// Like the page and comment as the 'user' user (system-admin)
        ViewPage popularPageToRestrictView = product.visit(ViewPage.class, popularPageToRestrict.getId().serialise());
        popularPageToRestrictView.getLikeSection().clickLike();
        // Index 0 is the only comment on the page, the one created above.
        popularPageToRestrictView.getComments().get(0).getLikeSection().clickLike();

// Flush the index and edge queue so that both the page and the comment are made 'popular'
        flushIndexRule.flushIndexQueue();
        flushEdgeRule.flushEdgeIndexQueue();

// Verify that the popular stream is showing both the 'Page to be Restricted' page and the comment on it as popular items (only the like/
        // comment counts are shown but there's a title and icon).
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class, POPULAR);
        DashboardPopularStream popularStream = dashboard.bindView(POPULAR, DashboardPopularStream.class);

        assertThat(popularStream.getStreamTitle(), is("Popular"));

        List<DashboardPopularStreamItem> streamItems = popularStream.getStreamItems();

        DashboardPopularStreamItem expectedPopularPageToBeRestricted = new DashboardPopularStreamItem(popularPageToRestrict.getTitle(), "?", PAGE_ICON, currentUser.getUsername(), 1, 1);
        // The comment has one like and no replies of its own, so its counts are (1, 0).
        DashboardPopularStreamItem expectedPopularCommentToBeRestricted = new DashboardPopularStreamItem(popularCommentToRestrict.getTitle(), "?", COMMENT_ICON, currentUser.getUsername(), 1, 0);

        assertThat(streamItems, hasItems(isEqualIgnoringUrl(expectedPopularPageToBeRestricted),
                isEqualIgnoringUrl(expectedPopularCommentToBeRestricted)));

// Log in as another user
        product.logOutFast();
        // The browser now runs as the restricted user while the REST auth context still holds the
        // admin. Nothing else is created after this point.
        product.login(restrictedUser.get(), NoOpPage.class);

// Verify both the page and its comment do not appear as popular stream items for the other user
        SimpleDashboardPage restrictedDashboard = product.visit(SimpleDashboardPage.class, POPULAR);
        DashboardPopularStream restrictedPopularStream = restrictedDashboard.bindView(POPULAR, DashboardPopularStream.class);

        List<DashboardPopularStreamItem> restrictedStreamItems = restrictedPopularStream.getStreamItems();

        // Each item is checked on its own, so either one still showing fails.
        assertThat(restrictedStreamItems, not(hasItems(isEqualIgnoringUrl(expectedPopularCommentToBeRestricted))));
        assertThat(restrictedStreamItems, not(hasItems(isEqualIgnoringUrl(expectedPopularPageToBeRestricted))));
    }

    @Test
    public void contentCreatedByAnonymousUserShowsInPopularStream()
    {
        product.logOutFast();
        // Clearing the REST auth context, as well as logging the browser out, makes the page and
        // comment below anonymously authored.
        authenticatedWebResourceProvider.clearAuthContext();
        product.visit(SimpleDashboardPage.class, POPULAR);

// Create page as anonymous user
        Content anonymousPage = contentService.create(Content.builder()
                .type(ContentType.PAGE)
                .space(anonymousSpace.get())
                .title("Discount chambongs")
                .body("3 for $50", ContentRepresentation.STORAGE)
                .build());

// Create anonymous comment on anonymously created page
        Content anonymousComment = contentService.create(Content.builder()
                .type(ContentType.COMMENT)
                .container(anonymousPage)
                .body("I love me some chambongs", ContentRepresentation.STORAGE)
                .build());

// Login as a user and view the anonymously created page and anonymous comment and like both.
        product.login(user.get(), NoOpPage.class);
        // Restores admin REST credentials so any later REST calls in this test run as that user
        // again.
        authenticatedWebResourceProvider.setAuthContext(user.get().getUsername(), user.get().getPassword().toCharArray());
        ViewPage anonymousPageView = product.visit(ViewPage.class, anonymousPage.getId().serialise());
        anonymousPageView.getLikeSection().clickLike();
        anonymousPageView.getComments().get(0).getLikeSection().clickLike();

// Flush the index and edge queue both the page and the comment are made 'popular'
        flushIndexRule.flushIndexQueue();
        flushEdgeRule.flushEdgeIndexQueue();

// Verify that the popular stream is showing both the anonymously created page and the comment on it as popular items (only the like/
        // comment counts are shown but there's a title and icon).
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class, POPULAR);
        DashboardPopularStream popularStream = dashboard.bindView(POPULAR, DashboardPopularStream.class);

        assertThat(popularStream.getStreamTitle(), is("Popular"));

        List<DashboardPopularStreamItem> streamItems = popularStream.getStreamItems();

        // Anonymous content has no author, so the expected username is null.
        DashboardPopularStreamItem expectedAnonymousPage = new DashboardPopularStreamItem(anonymousPage.getTitle(), "?", PAGE_ICON, null, 1, 1);
        DashboardPopularStreamItem expectedAnonymousComment = new DashboardPopularStreamItem(anonymousComment.getTitle(), "?", COMMENT_ICON, null, 1, 0);

        assertThat(streamItems, hasItems(isEqualIgnoringUrl(expectedAnonymousComment), isEqualIgnoringUrl(expectedAnonymousPage)));
    }
}
