/*
 * Checks what the simple dashboard shows a visitor when anonymous access is enabled: the welcome
 * text, the all updates and popular streams, and which views, view groups and the opt-out link are
 * present. Fixtures create one user and two spaces that each hold a page and a blog post by that
 * user. The spaces differ only in that one grants anonymous view, and comments are added to the
 * content in the other space. Class rules enable anonymous access and the simple dashboard dark
 * feature on top of the base class rules, and per-test rules flush the edge and index queues. Each
 * test visits SimpleDashboardPage with no login step and asserts on the page objects it returns.
 */
package it.webdriver.com.atlassian.confluence.plugins.dashboard;

import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.fixtures.BlogPostFixture;
import com.atlassian.confluence.test.stateless.fixtures.CommentFixture;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;
import com.atlassian.confluence.test.stateless.fixtures.SpaceFixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;
import com.atlassian.confluence.test.stateless.rules.EnableAnonymousAccessRule;
import com.atlassian.confluence.test.stateless.rules.FlushEdgeIndexQueueRule;
import com.atlassian.confluence.test.stateless.rules.FlushIndexQueueRule;
import com.atlassian.confluence.test.stateless.rules.SiteDarkFeatureRule;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.DashboardViewGroup;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.DashboardGroupedAndFilterableStream;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.DashboardPopularStream;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.DashboardPopularStreamItem;
import com.atlassian.confluence.webdriver.pageobjects.page.SimpleDashboardPage;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;

import java.util.List;

import javax.inject.Inject;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.atlassian.confluence.test.stateless.fixtures.BlogPostFixture.blogFixture;
import static com.atlassian.confluence.test.stateless.fixtures.PageFixture.pageFixture;
import static com.atlassian.confluence.test.stateless.fixtures.SpaceFixture.spaceFixture;
import static com.atlassian.confluence.test.stateless.fixtures.UserFixture.userFixture;
import static com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.DashboardView.ALL_UPDATES;
import static com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.DashboardView.POPULAR;
import static com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.DashboardView.RECENTLY_VISITED;
import static com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.DashboardView.RECENTLY_WORKED_ON;
import static com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.DashboardView.SAVED_FOR_LATER;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.core.IsCollectionContaining.hasItem;
import static org.hamcrest.core.IsNot.not;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@TestedProductClass(ConfluenceTestedProduct.class)
@RunWith(ConfluenceStatelessTestRunner.class)
public class DashboardAnonymousUseTest extends AbstractDashboardTest
{
    /**
     * Author of every content fixture; it holds view, page edit, blog edit and comment in both
     * spaces, so anonymous view is the only permission that differs between them.
     */
    @Fixture
    private static UserFixture user = userFixture().build();

    // Create two well understood spaces for the tests, one that can be visited and one that cannot

    @Fixture
    private static SpaceFixture permittedSpace = spaceFixture()
            .anonymousPermission(SpacePermission.VIEW)
            .permission(user, SpacePermission.VIEW, SpacePermission.PAGE_EDIT, SpacePermission.BLOG_EDIT, SpacePermission.COMMENT)
            .build();

    /**
     * Counterparts of the unpermitted page and blog, placed in the anonymously viewable space.
     */
    @Fixture
    private static PageFixture permittedPage = pageFixture()
            .space(permittedSpace)
            .author(user)
            .title("Permitted Page")
            .build();

    @Fixture
    private static BlogPostFixture permittedBlog = blogFixture()
            .space(permittedSpace)
            .author(user)
            .title("Permitted Blog")
            .build();

    /**
     * No anonymousPermission call, so anonymous visitors get no view right here; popularStream
     * asserts this space's page and blog are absent.
     */
    @Fixture
    private static SpaceFixture unpermittedSpace = spaceFixture()
            .permission(user, SpacePermission.VIEW, SpacePermission.PAGE_EDIT, SpacePermission.BLOG_EDIT, SpacePermission.COMMENT)
            .build();

    @Fixture
    private static PageFixture unpermittedPage = pageFixture()
            .space(unpermittedSpace)
            .author(user)
            .title("Unpermitted Page")
            .build();

    @Fixture
    private static BlogPostFixture unpermittedBlog = blogFixture()
            .space(unpermittedSpace)
            .author(user)
            .title("Unpermitted Blog")
            .build();

    /**
     * Both comments sit on content in the space anonymous visitors cannot view.
     */
    @Fixture
    private static CommentFixture unpermittedPageComment = CommentFixture.commentFixture()
            .container(unpermittedPage)
            .author(user)
            .content("Unpermitted page comment")
            .build();

    @Fixture
    private static CommentFixture unpermittedBlogComment = CommentFixture.commentFixture()
            .container(unpermittedBlog)
            .author(user)
            .content("Unpermitted blog comment")
            .build();

    /**
     * Hides the inherited product field of the same type; the tests in this class read this field.
     */
    @Inject
    private static ConfluenceTestedProduct product;

    /**
     * Enabled for this class by siteDarkFeatureRule, in addition to the onboarding key the base
     * class enables.
     */
    private static final String DASHBOARD_DARK_FEATURE_KEY = "simple.dashboard.enabled";

    /**
     * A class rule, so anonymous access is switched on once for every test in this class.
     */
    @ClassRule
    public static EnableAnonymousAccessRule enableAnonymousAccessRule = new EnableAnonymousAccessRule();

    @ClassRule
    public static SiteDarkFeatureRule siteDarkFeatureRule = SiteDarkFeatureRule.builder()
            .enable(DASHBOARD_DARK_FEATURE_KEY).withRestore().build();

    @Rule
    public FlushEdgeIndexQueueRule flushEdgeRule = new FlushEdgeIndexQueueRule();
    @Rule
    public FlushIndexQueueRule flushIndexRule = new FlushIndexQueueRule();

    @Test
    public void welcomeMessage()
    {
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class);

        // containsString lets the assertion pass when the message carries text around the
        // greeting.
        assertThat(dashboard.getWelcomeMessage(), containsString("Welcome to Confluence"));
    }

    @Test
    public void allUpdatesStream()
    {
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class);
        // selectView switches to the given view and returns its stream as the requested page
        // object type.
        DashboardGroupedAndFilterableStream allUpdatesStream = dashboard.selectView(ALL_UPDATES, DashboardGroupedAndFilterableStream.class);

        assertThat(allUpdatesStream.getStreamTitle(), is("All updates"));
    }

    @Test
    public void popularStream()
    {
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class);

        DashboardPopularStream popularStream = dashboard.selectView(POPULAR, DashboardPopularStream.class);
        assertThat(popularStream.getStreamTitle(), is("Popular"));

        List<DashboardPopularStreamItem> streamItems = popularStream.getStreamItems();
        // The titles match the unpermitted fixtures and the content-type strings are the icon
        // classes; the "?" and 0 arguments fill fields that isTitleAndIconEqual never compares.
        DashboardPopularStreamItem unpermittedPageItem = new DashboardPopularStreamItem("Unpermitted Page", "?", "content-type-page", "?", 0, 0);
        DashboardPopularStreamItem unpermittedBlogItem = new DashboardPopularStreamItem("Unpermitted Blog", "?", "content-type-blogpost", "?", 0, 0);

        // not(hasItem(...)) fails if any item has both the matching title and icon class; an empty
        // stream passes.
        assertThat(streamItems, not(hasItem(isTitleAndIconEqual(unpermittedPageItem))));
        assertThat(streamItems, not(hasItem(isTitleAndIconEqual(unpermittedBlogItem))));
    }

    @Test
    public void unpermittedStreamsNotShown()
    {
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class);

        // Each personal view and the MY_WORK group gets its own assertion, so a failure message
        // names the one that appeared.
        assertFalse("Should not show Saved for later link for anonymous", dashboard.hasView(SAVED_FOR_LATER));
        assertFalse("Should not show Recently visited link for anonymous", dashboard.hasView(RECENTLY_VISITED));
        assertFalse("Should not show Recently worked on link for anonymous", dashboard.hasView(RECENTLY_WORKED_ON));
        assertFalse("Should not show my work for anonymous", dashboard.hasViewGroup(DashboardViewGroup.MY_WORK));
    }

    @Test
    public void permittedMenusShown()
    {
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class);

        // Complement of unpermittedStreamsNotShown: the DISCOVER and SPACES groups must remain
        // visible to anonymous visitors.
        assertTrue("Should show discover for anonymous", dashboard.hasViewGroup(DashboardViewGroup.DISCOVER));
        assertTrue("Should show spaces for anonymous", dashboard.hasViewGroup(DashboardViewGroup.SPACES));
    }

    @Test
    public void optOutNotShown()
    {
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class);
        // hasOptOut must be false; the message gives the reason when it fails.
        assertFalse("Should not show opt out link for anonymous", dashboard.hasOptOut());
    }
}
