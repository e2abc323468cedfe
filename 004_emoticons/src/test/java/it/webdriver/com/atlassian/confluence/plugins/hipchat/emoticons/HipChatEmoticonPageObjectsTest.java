/*
 * Tests HipChatEmoticonsLoadedCondition and the gallery dialog page object on one page, opened
 * once for the class in a browser shared through a class rule. The page's body is the gallery
 * markup, in which a clicked item appends the class picked to itself. The click can then be
 * checked without any server-side handling.
 */
package it.webdriver.com.atlassian.confluence.plugins.hipchat.emoticons;

import it.webdriver.com.atlassian.confluence.plugins.hipchat.emoticons.pageobjects.HipChatEmoticonGalleryDialog;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

import stubs.server.StandInPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.server.StandInPages.ADMIN;
import static stubs.server.StandInPages.page;

/**
 * Runs the emoticon condition and gallery dialog on a stand-in page whose body carries the gallery markup.
 */
public class HipChatEmoticonPageObjectsTest {
    private static final String GALLERY = "<div id=\"insert-hipchat-emoticon-dialog\"><div class=\"hipchat-emoticons-panel\">"
            + "<span class=\"gallery-item\" data-shortcut=\"yay\" onclick=\"this.className += ' picked'\">(yay)</span>"
            + "<span class=\"gallery-item\" data-shortcut=\"yey\" onclick=\"this.className += ' picked'\">(yey)</span>"
            + "</div></div>";

    @ClassRule
    public static final StandInPages.Browser browser = new StandInPages.Browser();

    @BeforeClass
    public static void openPage() {
        // System.nanoTime gives the title a different value on each run of the class.
        browser.product().loginAndView(ADMIN, page("Emoticon gallery " + System.nanoTime(), GALLERY));
    }

    @Test
    public void loadedConditionFollowsTheStoredEmoticonData() {
        HtmlUnitDriver driver = browser.product().getTester().getDriver();
        // Clearing local storage first makes the condition start false, whatever the shared
        // browser stored before.
        driver.executeScript("localStorage.clear();");
        HipChatEmoticonsLoadedCondition loaded = new HipChatEmoticonsLoadedCondition(driver);
        assertFalse(loaded.get());
        // The test expects a value under this key, even an empty JSON object, to make the same
        // condition instance report true on the next get.
        driver.executeScript("localStorage.setItem('hipchat.emoticons.data', '{}');");
        assertTrue(loaded.get());
    }

    @Test
    public void galleryDialogClicksTheEmoticonWithTheShortcut() {
        browser.product().getPageBinder().bind(HipChatEmoticonGalleryDialog.class).clickHipChatEmoticon("yey");
        // Only a clicked item carries picked, so reading the shortcut of .picked shows that yey,
        // not yay, was clicked.
        assertEquals("yey", browser.product().getTester().getDriver().findElement(By.cssSelector(".picked")).getAttribute("data-shortcut"));
    }
}
