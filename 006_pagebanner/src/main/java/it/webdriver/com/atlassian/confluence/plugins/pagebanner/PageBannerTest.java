package it.webdriver.com.atlassian.confluence.plugins.pagebanner;

import com.atlassian.confluence.api.model.permissions.OperationKey;
import com.atlassian.confluence.plugins.pagebanner.pageobjects.PageBanner;
import com.atlassian.confluence.plugins.pagebanner.pageobjects.RestrictionsDialogTable;
import com.atlassian.confluence.test.mail.MailFacade;
import com.atlassian.confluence.test.rest.api.ConfluenceRestClient;
import com.atlassian.confluence.test.rpc.api.ConfluenceRpcClient;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.fixtures.AttachmentFixture;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.GroupFixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;
import com.atlassian.confluence.test.stateless.fixtures.SpaceFixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;
import com.atlassian.confluence.util.test.annotations.ExportedTestClass;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.component.dialog.PageRestrictionsDialog;
import com.atlassian.confluence.webdriver.pageobjects.component.dialog.PageRestrictionsDialogModeSelector;
import com.atlassian.confluence.webdriver.pageobjects.component.dialog.PageRestrictionsDialogV2;
import com.atlassian.confluence.webdriver.pageobjects.page.content.EditContentPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.permissionviolation.ViewRestrictedPage;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import javax.inject.Inject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission.CONFLUENCE_ADMIN;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.ADMIN_PERMISSIONS;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.REGULAR_PERMISSIONS;
import static com.atlassian.confluence.test.stateless.fixtures.GroupFixture.groupFixture;
import static com.atlassian.confluence.test.stateless.fixtures.SpaceFixture.spaceFixture;
import static com.atlassian.confluence.test.stateless.fixtures.UserFixture.userFixture;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilFalse;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(ConfluenceStatelessTestRunner.class)
@ExportedTestClass
public class PageBannerTest
{
    /**
     * The label the unpublished-changes status lozenge is expected to show.
     */
    private static final String UNPUBLISHED_LOZENGE = "UNPUBLISHED CHANGES";

    @Fixture
    private static GroupFixture group = groupFixture().build();

    @Fixture
    private static UserFixture admin = userFixture()
            .globalPermission(CONFLUENCE_ADMIN)
            .build();

    @Fixture
    private static UserFixture userOne = userFixture()
            .group(group)
            .build();

    @Fixture
    private static UserFixture userTwo = userFixture()
            .group(group)
            .build();

    /**
     * userThree gets regular permissions in spaceOne but is not pageOne's author, so it serves as
     * the second viewer when pageOne's restrictions change.
     */
    @Fixture
    private static UserFixture userThree = userFixture()
            .group(group)
            .build();

    @Fixture
    private static SpaceFixture spaceOne = spaceFixture()
            .permission(userOne, REGULAR_PERMISSIONS)
            .permission(userThree, REGULAR_PERMISSIONS)
            .permission(admin, ADMIN_PERMISSIONS)
            .build();

    /**
     * userTwo has permissions only in this space, which keeps its restriction changes apart from
     * spaceOne.
     */
    @Fixture
    private static SpaceFixture spaceTwo = spaceFixture()
            .permission(userTwo, REGULAR_PERMISSIONS)
            .permission(admin, ADMIN_PERMISSIONS)
            .build();

    @Fixture
    private static PageFixture pageOne = PageFixture.pageFixture()
            .space(spaceOne)
            .author(userOne)
            .title("Pages are the best!")
            .build();

    @Fixture
    private static PageFixture pageTwo = PageFixture.pageFixture()
            .space(spaceTwo)
            .author(userTwo)
            .title("More pages are better!")
            .build();

    /**
     * The attachment is on pageOne, so the attachments link is present when the first test starts.
     */
    @Fixture
    private static AttachmentFixture attachment = AttachmentFixture.attachmentFixture()
            .parent(pageOne)
            .uploader(userOne)
            .title("Attachments for the win!~")
            .bytes("attachment content".getBytes())
            .build();


    @Inject
    private static ConfluenceTestedProduct product;

    @Inject
    private static ConfluenceRpcClient rpcClient;

    @Inject
    private static ConfluenceRestClient restClient;

    private static MailFacade mailFacade;

    @BeforeClass
    public static void initialise() throws Exception {
        // The mail facade lives for the whole class and is stopped in teardown.
        mailFacade = new MailFacade(rpcClient, restClient);
        mailFacade.start();
        // Shared drafts must be on before any test runs, or cancelling an edit will not leave the
        // unpublished-changes lozenge.
        enableSharedDrafts();
    }

    @AfterClass
    public static void teardown() {
        mailFacade.stop();
        // The site-wide feature is turned off again so it does not carry over past this class.
        disableSharedDrafts();
    }

    @Test
    public void testAttachmentsLinkIsVisible(){
        product.loginAndView(userOne.get(), pageOne.get());
        // The same PageBanner is reused after refreshes and re-logins, because its checks are
        // timed conditions evaluated each time they are polled.
        PageBanner pageBanner = product.getPageBinder().bind(PageBanner.class);

        //Given that userOne created a page in spaceOne and uploaded an attachment to it,
        //when userOne views the page, the banner should display the 'attachment' link
        waitUntilTrue(pageBanner.isPageBannerPresent());
        waitUntilTrue(pageBanner.isAttachmentsLinkVisible());

        //Given that the attachment uploaded to this page has been deleted,
        //when userOne views the page, the banner should NOT display the 'attachment' link
        restClient.getAdminSession().attachmentService().delete(attachment.get());
        // The attachment was deleted over REST, outside the browser, so the page has to be
        // reloaded before the banner can drop the link.
        product.refresh();

        waitUntilTrue(pageBanner.isPageBannerPresent());
        waitUntilFalse(pageBanner.isAttachmentsLinkVisible());
    }

    @Test
    public void testRestrictionsIconIsRestrictedOnPageRefresh(){

        //Given that userOne created a page and has full access to it, when they view it, the 'restrictions' link should
        //should be displayed, unlocked, in the page banner
        product.loginAndView(userOne.get(), pageOne.get());
        PageBanner pageBanner = product.getPageBinder().bind(PageBanner.class);

        waitUntilTrue(pageBanner.isPageBannerPresent());
        waitUntilTrue(pageBanner.isRestrictionsLinkVisible());
        waitUntilFalse(pageBanner.isRestrictionsIconRestricted());

        //Given that a read restriction for userOne has been added to pageOne,
        //when userOne views the page after a refresh, the 'restrictions' link should be displayed, restricted,
        //in the page banner
        rpcClient.getAdminSession().getPermissionsComponent().grantContentPermission(pageOne.get(), userOne.get(), OperationKey.READ);
        product.refresh();

        waitUntilTrue(pageBanner.isPageBannerPresent());
        waitUntilTrue(pageBanner.isRestrictionsLinkVisible());
        waitUntilTrue(pageBanner.isRestrictionsIconRestricted());

        //Given that the read restriction for userOne has been removed again,
        //when they view the page after a refresh, the 'restrictions' link should be displayed, unlocked, in the page banner
        rpcClient.getAdminSession().getPermissionsComponent().revokeContentPermission(userOne.get(), OperationKey.READ, pageOne.get().getId());
        // Removing the restriction here leaves pageOne unrestricted for the other tests that share
        // it.
        product.refresh();

        waitUntilTrue(pageBanner.isPageBannerPresent());
        waitUntilTrue(pageBanner.isRestrictionsLinkVisible());
        waitUntilFalse(pageBanner.isRestrictionsIconRestricted());
    }

    @Test
    public void testPageRestrictionsIconAgainstVariousRestrictionModes(){

        //Given that userOne created a page and has full access to it, when they view it, the 'restrictions' link should
        //should be displayed, unlocked, in the page banner
        product.loginAndView(userOne.get(), pageOne.get());
        PageBanner pageBanner = product.getPageBinder().bind(PageBanner.class);

        waitUntilTrue(pageBanner.isPageBannerPresent());
        waitUntilTrue(pageBanner.isRestrictionsLinkVisible());
        waitUntilFalse(pageBanner.isRestrictionsIconRestricted());

        //Open restrictions dialog to change to 'editing restricted' mode, save it
        PageRestrictionsDialog pageRestrictionsDialog = pageBanner.openPageRestrictionsDialogFromPageBanner();
        // A disabled save button shows the dialog opened with nothing changed, so the enabled
        // check after setMode proves the mode change registered.
        waitUntilFalse(pageRestrictionsDialog.isSaveButtonEnabled());
        pageRestrictionsDialog.setMode(PageRestrictionsDialogModeSelector.MODE.EDIT);
        waitUntilTrue(pageRestrictionsDialog.isSaveButtonEnabled());
        pageRestrictionsDialog.saveDialog();

        //'restrictions' link in the page banner should be displayed, unlocked, for userOne and no users should have view restrictions applied to this page
        ViewPage viewPage = product.getPageBinder().bind(ViewPage.class);
        // EDIT mode restricts only editing, so the icon stays unlocked and the banner does not
        // show the page as restricted.
        waitUntilTrue(viewPage.hasRestrictionsIconClass("aui-iconfont-unlocked"));
        waitUntilFalse(pageBanner.isRestrictionsIconRestricted());

        //'restrictions' link in the page banner should be displayed, unlocked, for userThree and no users should have view restrictions applied to this page
        product.logOutFast();
        viewPage = product.loginAndView(userThree.get(), pageOne.get());
        waitUntilTrue(viewPage.hasRestrictionsIconClass("aui-iconfont-unlocked"));
        waitUntilFalse(pageBanner.isRestrictionsIconRestricted());

        //userThree should not be able to edit this page
        assertFalse(viewPage.canEdit());

        //Set restrictions mode to 'viewing and editing restricted'
        product.logOutFast();
        product.loginAndView(userOne.get(), pageOne.get());
        pageRestrictionsDialog = pageBanner.openPageRestrictionsDialogFromPageBanner();
        waitUntilFalse(pageRestrictionsDialog.isSaveButtonEnabled());
        pageRestrictionsDialog.setMode(PageRestrictionsDialogModeSelector.MODE.EDIT_AND_VIEW);
        waitUntilTrue(pageRestrictionsDialog.isSaveButtonEnabled());
        pageRestrictionsDialog.saveDialog();

        //'restrictions' link should be displayed, locked, for userOne and userOne should have read and write restrictions applied to this page.
        //'restrictions' link should be displayed in banner region as being restricted
        viewPage = product.getPageBinder().bind(ViewPage.class);
        waitUntilTrue(isRestrictionsIconLocked(viewPage));
        waitUntilTrue(pageBanner.isRestrictionsIconRestricted());

        //Given that the page has been restricted for viewing and editing, userThree should be unable to view this page
        product.logOutFast();
        // Under EDIT_AND_VIEW mode userThree is outside the restriction, so a restricted-page view
        // is bound instead of a ViewPage.
        ViewRestrictedPage viewRestrictedPage = product.loginAndViewRestricted(userThree.get(), pageOne.get());
        assertTrue(viewRestrictedPage.isViewRestricted());
        //'Request Access' should be present on this page for userThree
        assertTrue(viewRestrictedPage.isRequestAccessPresent());

        //Set restrictions mode to 'no restrictions' mode, save it
        product.logOutFast();
        product.loginAndView(userOne.get(), pageOne.get());
        pageRestrictionsDialog = pageBanner.openPageRestrictionsDialogFromPageBanner();
        waitUntilFalse(pageRestrictionsDialog.isSaveButtonEnabled());
        // Ending in NONE mode puts pageOne back to unrestricted for the tests that share it.
        pageRestrictionsDialog.setMode(PageRestrictionsDialogModeSelector.MODE.NONE);
        waitUntilTrue(pageRestrictionsDialog.isSaveButtonEnabled());
        pageRestrictionsDialog.saveDialog();

        //'restrictions' link in the page banner should be displayed, unlocked, for userOne and no users should have view restrictions applied to this page
        viewPage = product.getPageBinder().bind(ViewPage.class);
        waitUntilTrue(isRestrictionsIconUnlocked(viewPage));
        waitUntilFalse(pageBanner.isRestrictionsIconRestricted());


        //'restrictions' link in the page banner should be displayed, unlocked, for userThree and no users should have view restrictions applied to this page
        product.logOutFast();
        product.loginAndView(userThree.get(), pageOne.get());
        waitUntilTrue(isRestrictionsIconUnlocked(viewPage));
        waitUntilFalse(pageBanner.isRestrictionsIconRestricted());

        //userThree can edit this page
        assertTrue(viewPage.canEdit());
    }

    /**
     * These are the icon-font classes on the restrictions icon; the locked and unlocked states
     * differ only by this class.
     */
    private TimedCondition isRestrictionsIconLocked(final ViewPage viewPage) {
        return viewPage.hasRestrictionsIconClass("aui-iconfont-locked");
    }

    private TimedCondition isRestrictionsIconUnlocked(final ViewPage viewPage) {
        return viewPage.hasRestrictionsIconClass("aui-iconfont-unlocked");
    }

    @Test
    public void testRestrictionsIconIsUpdatedWithoutPageRefresh(){

        //Given that userTwo created a page and has full access to it, when they view it, the 'restrictions' link should
        //should be displayed, unlocked, in the page banner
        ViewPage viewPage = product.loginAndView(userTwo.get(), pageTwo.get());
        PageBanner pageBanner = product.getPageBinder().bind(PageBanner.class);

        waitUntilTrue(pageBanner.isPageBannerPresent());
        waitUntilTrue(pageBanner.isRestrictionsLinkVisible());
        waitUntilFalse(pageBanner.isRestrictionsIconRestricted());

        //Given that userTwo adds a restriction to their accessible page,
        //when they save the page's restrictions, the restrictions icon should indicate that the page is now restricted
        PageRestrictionsDialog pageRestrictionsDialog = viewPage.openRestrictionsDialog();
        // Waiting for the restrictions table makes sure the dialog has loaded before a restriction
        // is added to it.
        RestrictionsDialogTable restrictionsDialogTable = product.getPageBinder().bind(RestrictionsDialogTable.class);
        waitUntilTrue(restrictionsDialogTable.isRestrictionsDialogTableVisible());

        // The view restriction names the current user, so userTwo keeps access and the banner
        // stays on screen.
        pageRestrictionsDialog.addViewRestrictionToCurrentUser();
        pageRestrictionsDialog.saveDialog();

        waitUntilTrue(pageBanner.isPageBannerPresent());
        waitUntilTrue(pageBanner.isRestrictionsLinkVisible());
        waitUntilTrue(pageBanner.isRestrictionsIconRestricted());

        //When userTwo removes his restriction and saves the page's restrictions,
        //the restrictions icon should indicate that the page is unrestricted
        pageRestrictionsDialog = viewPage.openRestrictionsDialog();
        // A V2 dialog is cleared by switching its mode to NONE. The older dialog needs userTwo's
        // single READ entry removed. Both leave pageTwo unrestricted.
        if (pageRestrictionsDialog instanceof PageRestrictionsDialogV2) {
            pageRestrictionsDialog.setMode(PageRestrictionsDialogModeSelector.MODE.NONE);
        } else {
            pageRestrictionsDialog.removeRestriction(userTwo.get().getUsername(), OperationKey.READ);
        }
        pageRestrictionsDialog.saveDialog();

        waitUntilTrue(pageBanner.isPageBannerPresent());
        waitUntilTrue(pageBanner.isRestrictionsLinkVisible());
        waitUntilFalse(pageBanner.isRestrictionsIconRestricted());
    }

    @Test
    public void testDraftStatusLozengeDisplayed() {
        ViewPage viewPage = product.loginAndView(userOne.get(), pageOne.get());
        PageBanner pageBanner = product.getPageBinder().bind(PageBanner.class);

        waitUntilFalse("There should be no status lozenge if there are no unpublished changes on the pageOne", pageBanner.isStatusLozengeVisible());

        // Typing and then cancelling leaves unpublished changes behind. This relies on shared
        // drafts being enabled in initialise.
        EditContentPage editPage = viewPage.edit();
        editPage.getEditor().getContent().type("Making some changes");
        editPage.getEditor().clickCancel();
        // Cancelling returns to the view page, so it is bound again for the next edit.
        viewPage = product.getPageBinder().bind(ViewPage.class);
        waitUntilTrue("Unpublished status lozenge should be visible", pageBanner.hasStatusLozenge(UNPUBLISHED_LOZENGE));
        waitUntilTrue("Feature discovery dialog should be shown", pageBanner.isDopeDraftDiscoveryDialogVisible());

        // Saving publishes the pending changes, so the lozenge goes away and pageOne ends with no
        // unpublished changes.
        editPage = viewPage.edit();
        editPage.save();

        waitUntilFalse("There should be no status lozenge if there are no unpublished changes on the pageOne", pageBanner.isStatusLozengeVisible());
    }

    private static void enableSharedDrafts() {
        // Enabling uses the plural enableSiteFeatures, while disabling uses the singular
        // disableSiteFeature, each with the same key.
        restClient.getAdminSession().darkFeature().enableSiteFeatures("site-wide.shared-drafts");
    }

    private static void disableSharedDrafts() {
        restClient.getAdminSession().darkFeature().disableSiteFeature("site-wide.shared-drafts");
    }
}
