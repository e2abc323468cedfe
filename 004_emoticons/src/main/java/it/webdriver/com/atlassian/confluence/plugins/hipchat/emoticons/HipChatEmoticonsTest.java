/*
 * Browser tests checking that the HipChat emoticon shortcut "yey" reaches the editor in three
 * ways: typed autocomplete, the gallery dialog, and typing followed by saving. `setUp` runs the
 * base setup, clears localStorage and creates a fresh test user with view and edit rights on the
 * TEST space. Each test creates its own page and opens it in the editor as that user. It then
 * blocks until the emoticon data appears in localStorage before typing or clicking, so the
 * shortcut can be recognised.
 */
package it.webdriver.com.atlassian.confluence.plugins.hipchat.emoticons;

import com.atlassian.confluence.it.Page;
import com.atlassian.confluence.it.Space;
import com.atlassian.confluence.it.SpacePermission;
import com.atlassian.confluence.it.TestUserFactory;
import com.atlassian.confluence.it.User;
import com.atlassian.confluence.pageobjects.component.editor.EditorContent;
import com.atlassian.confluence.pageobjects.component.editor.toolbars.InsertDropdownMenu;
import com.atlassian.confluence.pageobjects.page.content.EditorPage;
import com.atlassian.confluence.pageobjects.page.content.ViewPage;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.test.categories.OnDemandAcceptanceTest;
import com.google.inject.Inject;

import it.webdriver.com.atlassian.confluence.plugins.hipchat.emoticons.pageobjects.HipChatEmoticonGalleryDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;

import static com.atlassian.pageobjects.elements.query.Conditions.forSupplier;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;
import static org.junit.Assert.assertTrue;

public class HipChatEmoticonsTest extends AbstractWebDriverTest {
    /**
     * Wait limit in milliseconds for the emoticon data to appear.
     */
    private static final int EMOTICON_LOAD_MAXWAIT = 10000;
    @Inject
    private JavascriptExecutor javascriptExecutor;
    @Inject
    private PageBinder pageBinder;
    private TimedCondition hipChatEmoticonsLoadedCondition;

    private User testUser;
    private EditorPage editorPage;

    @Override
    @Before
    public void setUp() throws Exception {
        super.setUp();
        // The condition polls the supplier for up to 10000 ms each time a test waits on it.
        hipChatEmoticonsLoadedCondition = forSupplier(EMOTICON_LOAD_MAXWAIT, new HipChatEmoticonsLoadedCondition(javascriptExecutor));
        // Wiping storage stops data from an earlier test from satisfying the loaded condition, so
        // the wait proves the editor fetched the emoticons again.
        javascriptExecutor.executeScript("localStorage.clear();");

        testUser = new TestUserFactory(userHelper).createTestUser();

        // The permission grants below run as the admin.
        rpc.logIn(admin);

        rpc.grantPermission(SpacePermission.VIEW, Space.TEST, testUser);
        rpc.grantPermission(SpacePermission.PAGE_EDIT, Space.TEST, testUser);
    }

    @Test
    @Category(value = OnDemandAcceptanceTest.class)
    public void testEmoticonAutoComplete() {
        final Page page = new Page(Space.TEST, "HipChat emoticon autocomplete test", "");
        rpc.createPage(page);

        editorPage = product.loginAndEdit(testUser, page);

        // need to wait for HC emoticons to load
        waitUntilTrue("HipChat emoticons loaded", hipChatEmoticonsLoadedCondition);

        EditorContent editorContent = editorPage.getEditor().getContent();
        // The prefix "(yey" and the closing ")" are typed as separate calls, so the closing
        // parenthesis arrives as its own keystroke after the shortcut text.
        editorContent.typeWithoutLosingFocus("(yey");
        editorContent.typeWithoutLosingFocus(")");

        // Waits up to the default timeout for the converted emoticon element to appear.
        assertTrue(editorContent.isElementPresentInEditorContentTimed(By.className("emoticon-yey")).byDefaultTimeout());
    }

    @Test
    public void testEmoticonGalleryShowsHipChatEmoticons() {
        final Page page = new Page(Space.TEST, "HipChat emoticon gallery test", "");
        rpc.createPage(page);

        editorPage = product.loginAndEdit(testUser, page);

        // need to wait for HC emoticons to load
        waitUntilTrue("HipChat emoticons loaded", hipChatEmoticonsLoadedCondition);

        // Opens the emoticon gallery from the editor's insert menu.
        editorPage.getEditor().openInsertMenu().click(InsertDropdownMenu.InsertItem.EMOTICON);

        // Binds the dialog page object whose id is insert-hipchat-emoticon-dialog.
        final HipChatEmoticonGalleryDialog dialog = pageBinder.bind(HipChatEmoticonGalleryDialog.class);
        dialog.clickHipChatEmoticon("yey");

        // check we got an emoticon in the editor
        EditorContent editorContent = editorPage.getEditor().getContent();
        // Uses now() rather than waiting, so the emoticon must already be in the editor when the
        // click returns.
        assertTrue(editorContent.isElementPresentInEditorContentTimed(By.className("emoticon-yey")).now());
    }

    @Test
    public void testInsertAndSaveEmoticon() {
        final Page page = new Page(Space.TEST, "HipChat emoticon insert test", "");
        rpc.createPage(page);

        editorPage = product.loginAndEdit(testUser, page);

        // need to wait for HC emoticons to load
        waitUntilTrue("HipChat emoticons loaded", hipChatEmoticonsLoadedCondition);

        EditorContent editorContent = editorPage.getEditor().getContent();
        editorContent.typeWithoutLosingFocus("(yey)");

        final ViewPage savedPage = editorPage.save();
        // Checks the rendered view after saving, so the emoticon must survive storage and
        // rendering, not only appear in the editor.
        assertTrue(savedPage.getRenderedContent().isElementPresentInEditorContent(By.className("emoticon-yey")));
    }
}
