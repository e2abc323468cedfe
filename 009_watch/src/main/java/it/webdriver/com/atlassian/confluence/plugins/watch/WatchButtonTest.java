/*
 * Browser tests for the watch dialog, which lets a user watch or unwatch a page or blog post, all
 * blog posts in a space, or the whole space. Each test creates fresh content through the REST
 * client as the fixture user, opens it in the browser session that was logged in once for the
 * class, and drives the WatchDialog page object. A refresh followed by a re-bind checks that a
 * choice was saved, not just shown on screen. Read-only access mode is switched through the admin
 * REST session and is turned off before and after every test, so a failing test cannot leave it
 * on.
 */
package it.webdriver.com.atlassian.confluence.plugins.watch;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.test.rest.api.ConfluenceRestClient;
import com.atlassian.confluence.test.rest.api.ConfluenceRestSession;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.ResetFixtures;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.SpaceFixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;
import com.atlassian.confluence.test.stateless.rules.SiteDarkFeatureRule;
import com.atlassian.confluence.util.test.annotations.ExportedTestClass;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.page.NoOpPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;

import it.webdriver.com.atlassian.confluence.plugins.watch.pageobjects.WatchDialog;
import it.webdriver.com.atlassian.confluence.plugins.watch.pageobjects.WatchNotification;

import javax.inject.Inject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;

import static com.atlassian.confluence.api.model.content.ContentType.BLOG_POST;
import static com.atlassian.confluence.api.model.content.ContentType.PAGE;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.REGULAR_PERMISSIONS;
import static com.atlassian.confluence.test.stateless.fixtures.SpaceFixture.spaceFixture;
import static com.atlassian.confluence.test.stateless.fixtures.UserFixture.userFixture;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilFalse;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;

/**
 * Integration test for the watch dialog and its watch options in the UI.
 */
@ExportedTestClass
@RunWith(ConfluenceStatelessTestRunner.class)
public class WatchButtonTest
{

    /**
     * Injected by the stateless runner and shared by every test; it holds the one browser session
     * used for all page views.
     */
    @Inject
    private static ConfluenceTestedProduct product;

    /**
     * REST client used for two things: creating content as the fixture user, and switching access
     * mode through its admin session.
     */
    @Inject
    private static ConfluenceRestClient rest;

    /**
     * Turns on the read.only.mode site dark feature for the whole class, which the read-only tests
     * depend on; the builder is also asked to restore the setting afterwards.
     */
    @ClassRule
    public static SiteDarkFeatureRule siteDarkFeatureRule = SiteDarkFeatureRule.builder()
                .enable(new String[]{"read.only.mode"})
                .withRestore()
                .build();

    /**
     * One user shared by every test; it is the account that logs in and that owns the created
     * content.
     */
    @Fixture
    private static UserFixture user = userFixture().build();

    /**
     * The space gives the fixture user regular permissions, so that user can create content and
     * watch it. Tests that watch the space or its blogs reset this fixture, because those watches
     * stay on the shared space and would break the "not watching yet" checks in later tests.
     */
    @Fixture
    private static SpaceFixture space = spaceFixture()
            .permission(user, REGULAR_PERMISSIONS)
            .build();

    /**
     * Supplies the running test method's name, which createContent uses as the content title.
     */
    @Rule
    public TestName testName = new TestName();

    @BeforeClass
    public static void beforeClass()
    {
        // Logs in only once, so every test runs in the same browser session as this user.
        product.login(user.get(), NoOpPage.class);
    }

    @Before
    public void setUp()
    {
        // Makes sure each test starts in normal access mode, even if an earlier test stopped
        // partway while read-only mode was on.
        rest.getAdminSession().accessMode().toggleReadOnlyMode(false);
    }

    @After
    public void tearDown()
    {
        // Turns read-only mode off again after each test, whatever its result.
        rest.getAdminSession().accessMode().toggleReadOnlyMode(false);
    }

    @Test
    public void testWatchPage()
    {
        // Each test creates its own page, so page-level watches never carry over between tests and
        // no fixture reset is needed.
        Content page = createContent(PAGE);

        watchPage(page);

        // After a refresh the page object has to be bound again and the dialog reopened, so the
        // assertion reads the state the server saved.
        product.refresh();

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();
        waitUntilTrue("User should still be watching page after refresh",
                watchDialog.isWatchingPage());

    }

    @Test
    public void testUnwatchPage()
    {
        Content page = createContent(PAGE);

        watchPage(page);
        // unwatchPage first checks that the page is still watched, so this test also confirms that
        // watchPage's effect lasted until the page was loaded again.
        unwatchPage(page);

        product.refresh();

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();
        waitUntilFalse("User should still not be watching page after refresh",
                watchDialog.isWatchingPage());

    }

    @Test
    @ResetFixtures("space")
    public void testWatchSpace()
    {
        Content page = createContent(PAGE);

        // Watching the space changes the shared space fixture, which is why this test is marked
        // with ResetFixtures.
        watchSpace(page);

        product.refresh();

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();
        waitUntilTrue("User should still be watching space after refresh",
                watchDialog.isWatchingSpace());

    }

    @Test
    @ResetFixtures("space")
    public void testUnwatchSpace()
    {
        Content page = createContent(PAGE);

        watchSpace(page);
        unwatchSpace(page);

        product.refresh();

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();
        // Same flow as testWatchPage, but for the space: watch, unwatch, reload, and confirm the
        // space watch is gone.
        waitUntilFalse("User should still nt be watching space after refresh",
                watchDialog.isWatchingSpace());

    }

    @Test
    @ResetFixtures("space")
    public void watchPageShouldBeDisabledAfterWatchingSpace()
    {
        Content page = createContent(PAGE);

        product.viewPage(page);

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();

        // Once the space is watched, the page-level option is expected to become disabled without
        // a reload.
        watchDialog.watchSpace();
        waitUntilFalse("Watch page option should be disabled after watching space",
                watchDialog.isWatchBlogOrPageEnabled());
    }

    @Test
    @ResetFixtures("space")
    public void testWatchBlogs()
    {
        Content blogPost = createContent(BLOG_POST);
        product.viewPage(blogPost);

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();
        // Checking that blogs are not watched yet depends on the space reset; a blog watch left by
        // another test would fail this check.
        waitUntilFalse("User should not be watching blogs prior to watching",
                watchDialog.isWatchingBlogs());
        watchDialog.watchBlogs();
        waitUntilTrue("User should now be watching blogs",
                watchDialog.isWatchingBlogs());

        product.refresh();

        watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();
        waitUntilTrue("User should still be watching blogs after refresh",
                watchDialog.isWatchingBlogs());
    }

    @Test
    @ResetFixtures("space")
    public void watchBlogShouldBeEnabledAfterWatchingAllBlogs()
    {
        // Watching all blogs must not block watching a single post, unlike watching the space,
        // which disables that option.
        Content blogPost = createContent(BLOG_POST);

        product.viewPage(blogPost);

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();
        watchDialog.watchBlogs();

        waitUntilTrue("Watch individual blog post should still be an option after watching all blogs",
                watchDialog.isWatchBlogOrPageEnabled());
    }

    @Test
    @ResetFixtures("space")
    public void watchPageShouldBeEnabledAfterWatchingAllBlogs()
    {
        Content blogPost = createContent(BLOG_POST);

        product.viewPage(blogPost);

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();
        watchDialog.watchBlogs();

        // Like the previous test, but the page is reloaded first, so the option must stay enabled
        // in the saved state and not only in the open dialog.
        product.refresh();
        watchDialog = product.getPageBinder().bind(WatchDialog.class);

        watchDialog.open();
        waitUntilTrue("Watch page should still be an option after watching all blogs",
                watchDialog.isWatchBlogOrPageEnabled());
    }

    @Test
    @ResetFixtures("space")
    public void watchBlogAndAllBlogsShouldBeDisabledAfterWatchingSpace()
    {

        Content blogPost = createContent(BLOG_POST);

        product.viewPage(blogPost);

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();

        // Watching the space is expected to disable both narrower options, the single blog post
        // and all blogs.
        watchDialog.watchSpace();

        waitUntilFalse("Watch page should be disabled after watching space",
                watchDialog.isWatchBlogOrPageEnabled());
        waitUntilFalse("Watching all blogs should be disabled after watching space",
                watchDialog.isWatchBlogsEnabled());
    }

    @Test
    public void watchPageWithKeyboardShortcut()
    {
        Content page = createContent(PAGE);

        final ViewPage viewPage = product.viewPage(page);

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        // Waits until the dialog is ready before sending the shortcut, so the key press is not
        // sent before the page can act on it.
        watchDialog.waitUntilInitialised();

        viewPage.sendKeyboardShortcut("w");

        WatchNotification notification = product.getPageBinder().bind(WatchNotification.class);

        // The shortcut gives a notification instead of opening the dialog; it has to appear and
        // then go away before the dialog's button can be clicked.
        waitUntilTrue("Watch notificaion should be visible after using keyboard shortcut",
                notification.isVisible());

        waitUntilFalse("Watch notification should disappear so it doesn't block the watch button.",
                notification.isVisible());

        watchDialog.open();
        waitUntilTrue("User should be watching page after using keyboard shortcut",
                watchDialog.isWatchingPage());

        // The second "w" is sent while the dialog is still open, and the same dialog object is
        // expected to show the unwatch without a reload.
        viewPage.sendKeyboardShortcut("w");
        waitUntilFalse("User should nt be watching page after using keyboard shortcut again",
                watchDialog.isWatchingPage());
    }

    @Test
    @ResetFixtures("space")
    public void testWatchDialogWhenReadOnlyModeIsOnAndOff()
    {
        Content blog = createContent(BLOG_POST);
        product.viewPage(blog);

        // Read-only mode is switched on after the blog is already open, so the refresh is needed
        // for the dialog to show the new mode.
        toggleReadOnlyAccessMode(true);
        product.refresh();

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();
        waitUntilFalse("User should not be able to watch this blog after read-only mode is enabled",
                watchDialog.isWatchBlogOrPageEnabled());
        waitUntilFalse("User should not be able to watch this space after read-only mode is enabled",
                watchDialog.isWatchSpaceEnabled());
        waitUntilFalse("User should not be able to watch blogs in this space after read-only mode is enabled",
                watchDialog.isWatchBlogsEnabled());

        // With read-only mode off again, all three options must be enabled after a reload.
        toggleReadOnlyAccessMode(false);
        product.refresh();

        watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();
        waitUntilTrue("User should be able to watch this blog after read-only mode is disabled",
                watchDialog.isWatchBlogOrPageEnabled());
        waitUntilTrue("User should be able to watch this space read-only mode is disabled",
                watchDialog.isWatchSpaceEnabled());
        waitUntilTrue("User should be able to watch blogs in this space read-only mode is disabled",
                watchDialog.isWatchBlogsEnabled());

        // watch the blog post and the space once read-only mode is off
        watchDialog.watchBlogPost();
        // The final watches show that watch actions go through again once the mode is back to
        // normal.
        watchDialog.watchSpace();
    }

    @Test
    @ResetFixtures("space")
    public void testWatchCheckboxesInReadOnlyMode()
    {
        Content blog = createContent(BLOG_POST);
        product.viewPage(blog);

        // Unlike the previous test, there is no refresh here, so the dialog belongs to the page
        // loaded before read-only mode was turned on. The checks expect every checkbox to stay
        // enabled, and a click on any of them to leave it unchecked.
        toggleReadOnlyAccessMode(true);

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();

        waitUntilFalse("The Watch Blog checkbox should not be checked", watchDialog.isWatchBlogOrPageChecked());
        waitUntilFalse("The Watch Blogs checkbox should not be checked", watchDialog.isWatchBlogsChecked());
        waitUntilFalse("The Watch Space checkbox should not be checked", watchDialog.isWatchSpaceChecked());

        waitUntilTrue("The Watch Blog checkbox should be enabled even after read-only mode is enabled", watchDialog.isWatchBlogOrPageEnabled());
        waitUntilTrue("The Watch Blogs checkbox should be enabled even after read-only mode is enabled", watchDialog.isWatchBlogsEnabled());
        waitUntilTrue("The Watch Space checkbox should be enabled even after read-only mode is enabled", watchDialog.isWatchSpaceEnabled());

        // After each click, the test asserts that the box is still enabled but not checked, for
        // the page, blogs and space boxes in turn.
        watchDialog.clickWatchPage();
        waitUntilTrue("The Watch Blog checkbox should be enabled even after read-only mode is enabled", watchDialog.isWatchBlogOrPageEnabled());
        waitUntilFalse("The Watch Blog checkbox should not be checked after read-only mode is enabled", watchDialog.isWatchBlogOrPageChecked());

        watchDialog.clickWatchBlogs();
        waitUntilTrue("The Watch Blogs checkbox should be enabled even after read-only mode is enabled", watchDialog.isWatchBlogsEnabled());
        waitUntilFalse("The Watch Blogs checkbox should not be checked after read-only mode is enabled", watchDialog.isWatchBlogsChecked());

        watchDialog.clickWatchSpace();
        waitUntilTrue("The Watch Space checkbox should be enabled even after read-only mode is enabled", watchDialog.isWatchSpaceEnabled());
        waitUntilFalse("The Watch Space checkbox should not be checked after read-only mode is enabled", watchDialog.isWatchSpaceChecked());
    }

    /**
     * Assumes the space is not watched yet and waits until the dialog shows the watch, so a call
     * on a space that is already watched fails before it clicks anything.
     */
    private void watchSpace(Content page)
    {
        product.viewPage(page);

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();

        waitUntilFalse("User should not be watching space prior to watching",
                watchDialog.isWatchingSpace());

        watchDialog.watchSpace();
        waitUntilTrue("User should now be watching space",
                watchDialog.isWatchingSpace());
    }

    /**
     * Assumes the space is already watched, so it has to follow watchSpace in the same test;
     * afterwards it waits until the dialog shows the space as unwatched.
     */
    private void unwatchSpace(Content page)
    {
        product.viewPage(page);

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();

        waitUntilTrue("User should be watching space prior to unwatching",
                watchDialog.isWatchingSpace());

        watchDialog.unwatchSpace();

        waitUntilFalse("User should now be not watching space",
                watchDialog.isWatchingSpace());

    }

    /**
     * Opens the page in the dialog, checks the page is not watched, then watches it and waits
     * until the dialog confirms it. It relies on the page being new to this test.
     */
    private void watchPage(Content page)
    {
        product.viewPage(page);

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();

        waitUntilFalse("User should not be watching page prior to watching",
                watchDialog.isWatchingPage());

        watchDialog.watchPage();

        waitUntilTrue("User should now be watching page",
                watchDialog.isWatchingPage());
    }

    /**
     * Assumes the page is already watched, so it has to follow watchPage; each helper reloads the
     * page with viewPage and binds a new dialog.
     */
    private void unwatchPage(Content page)
    {
        product.viewPage(page);

        WatchDialog watchDialog = product.getPageBinder().bind(WatchDialog.class);
        watchDialog.open();

        waitUntilTrue("User should be watching page prior to unwatching",
                watchDialog.isWatchingPage());

        watchDialog.unwatchPage();

        waitUntilFalse("User should be now be not watching page",
                watchDialog.isWatchingPage());
    }

    /**
     * Creates the content as the fixture user, not as an admin, so the user viewing the content is
     * also its creator. The title is the test method's name, so each test's content has a
     * different title from the others in the shared space.
     */
    private Content createContent(ContentType contentType)
    {
        ConfluenceRestSession session = rest.createSession(user.get());

        return session.contentService().create(Content.builder(contentType)
                .title(testName.getMethodName())
                .body("hi everybody!", ContentRepresentation.PLAIN)
                .space(space.get())
                .build()
        );
    }

    /**
     * Switches access mode through the admin session; setUp and tearDown set it back to false
     * around every test.
     */
    private void toggleReadOnlyAccessMode(boolean enabled)
    {
         rest.getAdminSession().accessMode().toggleReadOnlyMode(enabled);
    }
}
