/*
 * Exercises WatchDialog and WatchNotification in a StandInPages browser, on pages whose body is
 * the DIALOG markup. In that markup the button's click shows the dialog, the page box starts
 * ticked, the blogs box is disabled and the space box is clear. Each test logs in as ADMIN, binds
 * the page objects to the page it opened and polls their timed conditions. The last test adds a
 * script that keeps the button disabled for 200 ms and shows a notice for 300 ms after the w key.
 */
package it.webdriver.com.atlassian.confluence.plugins.watch.pageobjects;

import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;

import org.junit.ClassRule;
import org.junit.Test;

import stubs.server.StandInPages;

import static com.atlassian.pageobjects.elements.query.Poller.waitUntilFalse;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;
import static stubs.server.StandInPages.ADMIN;
import static stubs.server.StandInPages.page;

/**
 * Runs the watch page objects against the stand-in, on pages whose stored body holds the markup
 * (and the script) the watch plug-in would render.
 */
public class WatchPageObjectsTest {
    /** Watching the page, not the blogs (whose box is disabled), not the space. */
    private static final String DIALOG = "<button id=\"watch-content-button\" type=\"button\""
            + " onclick=\"document.getElementById('watch-dialog').style.display = 'block';\">Watch</button>"
            + "<div id=\"watch-dialog\" style=\"display:none\"><input id=\"watch-page-checkbox\" type=\"checkbox\" checked>"
            + "<input id=\"watch-blogs-checkbox\" type=\"checkbox\" disabled><input id=\"watch-space-checkbox\" type=\"checkbox\"></div>";

    /**
     * One browser for the whole class, so each test starts by loading its own page.
     */
    @ClassRule
    public static final StandInPages.Browser browser = new StandInPages.Browser();

    @Test
    public void opensTheDialogAndReadsItsBoxes() {
        browser.product().loginAndView(ADMIN, page("Watch dialog", DIALOG));
        final WatchDialog dialog = browser.product().getPageBinder().bind(WatchDialog.class);
        // The dialog starts with display:none, so open clicks the button here and then waits for
        // the dialog to show.
        dialog.open();

        waitUntilTrue(dialog.isWatchingPage());
        // Each isWatch…Checked condition reads the same box as its isWatching… counterpart, so
        // every pair must agree.
        waitUntilTrue(dialog.isWatchBlogOrPageChecked());
        waitUntilFalse(dialog.isWatchingBlogs());
        waitUntilFalse(dialog.isWatchBlogsChecked());
        waitUntilFalse(dialog.isWatchingSpace());
        waitUntilFalse(dialog.isWatchSpaceChecked());
        waitUntilTrue(dialog.isWatchBlogOrPageEnabled());
        // Only the blogs box has the disabled attribute, so it is the one box reported as not
        // enabled.
        waitUntilFalse(dialog.isWatchBlogsEnabled());
        waitUntilTrue(dialog.isWatchSpaceEnabled());
    }

    @Test
    public void watchesAndUnwatchesThroughTheBoxes() {
        browser.product().loginAndView(ADMIN, page("Watch actions", DIALOG));
        final WatchDialog dialog = browser.product().getPageBinder().bind(WatchDialog.class);
        dialog.open();

        // The page box starts ticked, so watchPage clicks nothing and unwatchPage clicks once.
        dialog.watchPage();
        waitUntilTrue(dialog.isWatchingPage());
        dialog.unwatchPage();
        waitUntilFalse(dialog.isWatchingPage());
        // watchBlogPost ticks the same page box that watchPage does.
        dialog.watchBlogPost();
        waitUntilTrue(dialog.isWatchingPage());
        // clickWatchPage clicks without looking at the state, so from ticked it clears the box.
        dialog.clickWatchPage();
        waitUntilFalse(dialog.isWatchingPage());

        dialog.watchSpace();
        // The second watchSpace finds the box already ticked and does not click, so the box stays
        // ticked rather than toggling back.
        dialog.watchSpace();
        waitUntilTrue(dialog.isWatchingSpace());
        dialog.unwatchSpace();
        waitUntilFalse(dialog.isWatchingSpace());
        // A raw click on the cleared space box ticks it again.
        dialog.clickWatchSpace();
        waitUntilTrue(dialog.isWatchingSpace());
    }

    @Test
    public void seesTheNotificationOfTheKeyboardShortcutComeAndGo() {
        final ViewPage viewPage = browser.product().loginAndView(ADMIN, page("Watch shortcut", DIALOG
                + "<div class=\"watch-notification\" style=\"display:none\">Watching this page</div><script>"
                + "document.getElementById('watch-content-button').disabled = true;"
                + "setTimeout(function () { document.getElementById('watch-content-button').disabled = false; }, 200);"
                + "document.addEventListener('keypress', function (e) { if (e.key == 'w') {"
                + " var notice = document.querySelector('.watch-notification'); notice.style.display = 'block';"
                + " setTimeout(function () { notice.style.display = 'none'; }, 300); } });</script>"));
        final WatchDialog dialog = browser.product().getPageBinder().bind(WatchDialog.class);
        final WatchNotification notification = browser.product().getPageBinder().bind(WatchNotification.class);
        // Waits out the 200 ms in which the script keeps the button disabled.
        dialog.waitUntilInitialised();
        // The notice starts hidden, so the later true can only come from the key press.
        waitUntilFalse(notification.isVisible());

        viewPage.sendKeyboardShortcut("w");
        waitUntilTrue(notification.isVisible());
        // The script hides the notice 300 ms after the key, so this wait ends once it has shown
        // and gone.
        waitUntilFalse(notification.isVisible());
    }
}
