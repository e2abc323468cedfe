/*
 * Provides the shared setup and browser helpers for the office-document web tests. It defines a
 * user fixture, a space where that user has regular permissions, and injected REST and page-object
 * services. Its helpers upload files from the classpath, open the editor or an attachment preview,
 * and stub the edit-in-office click handler in the browser. The helpers leave their results in the
 * protected viewPage, editor and attachment fields, so a subclass reads editor only after
 * openEditPage and attachment only after previewAttachment or its own assignment. Subclasses call
 * resetHandleClick in finally blocks after mockHandleClick.
 */
package it.webdriver.com.atlassian.confluence.plugins.officeconnector;

import com.atlassian.confluence.api.model.content.AttachmentUpload;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.test.BaseUrlSelector;
import com.atlassian.confluence.test.rest.api.ConfluenceRestClient;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.SpaceFixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;
import com.atlassian.confluence.test.utils.Classpath;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.component.attachment.AttachmentContainer;
import com.atlassian.confluence.webdriver.pageobjects.page.NoOpPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.EditContentPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.Editor;
import com.atlassian.confluence.webdriver.pageobjects.page.content.OfficeConnectorPreviewPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewAttachmentsPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElementFinder;

import javax.inject.Inject;

import org.junit.Rule;
import org.junit.rules.TestName;
import org.openqa.selenium.By;
import org.openqa.selenium.net.Urls;

import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.REGULAR_PERMISSIONS;
import static com.atlassian.confluence.test.stateless.fixtures.SpaceFixture.spaceFixture;
import static com.atlassian.confluence.test.stateless.fixtures.UserFixture.userFixture;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;
import static java.util.Collections.singleton;

public abstract class AbstractOfficeDocStatelessTest {
    /**
     * Name of a file under officedocs/ on the test classpath, used by the Word tests.
     */
    protected static final String DOC_FILE_NAME = "simple.doc";

    @Rule
    public TestName testName = new TestName();

    @Inject
    protected ConfluenceRestClient restClient;

    @Inject
    protected ConfluenceTestedProduct product;

    @Inject
    protected PageBinder pageBinder;

    @Inject
    protected PageElementFinder pageElementFinder;

    @Inject
    protected BaseUrlSelector baseUrlSelector;

    @Fixture
    static UserFixture user = userFixture().build();

    /**
     * Gives the user fixture REGULAR_PERMISSIONS in this space; the tests log in as that user to
     * view and edit the pages created here.
     */
    @Fixture
    static SpaceFixture space = spaceFixture()
            .permission(user, REGULAR_PERMISSIONS)
            .build();

    /**
     * State left by the helpers below: viewPage and editor by openEditPage, attachment by
     * previewAttachment; each call overwrites the previous value.
     */
    protected ViewPage viewPage;
    protected Editor editor;
    protected Content attachment;

    /**
     * Reads officedocs/<fileName> from the classpath, so "simple.xls" loads officedocs/simple.xls.
     * Every format is sent with the one application/vnd.ms-office type, an empty comment and both
     * boolean flags false.
     */
    protected Content attachOfficeFile(Content page, String fileName) {
        AttachmentUpload attachmentData = new AttachmentUpload(
                Classpath.getFile("officedocs/" + fileName),
                fileName,
                "application/vnd.ms-office",
                "",
                false,
                false
        );
        // Uploads as the admin session, not the test user. Only one file is sent, so get(0) is
        // that file's Content.
        return restClient.getAdminSession().attachmentService()
                .addAttachments(page.getId(), singleton(attachmentData)).getResults().get(0);
    }

    /**
     * Binds a ViewPage to whatever page the browser already shows, so the caller must have
     * navigated there first. It then enters the editor and keeps both page objects in fields for
     * the test to use.
     */
    protected void openEditPage(Content page) {
        viewPage = pageBinder.bind(ViewPage.class, page);
        EditContentPage editPage = viewPage.edit();
        editor = editPage.getEditor();
    }

    /**
     * Logs in as the fixture user without binding any page object, then navigates by raw URL. The
     * title is URL-encoded, so a title such as "test page" is sent as test+page.
     */
    protected void goToPage(String key, String title) {
        product.login(user.get(), NoOpPage.class);
        product.getTester().gotoUrl(
                baseUrlSelector.getBaseUrl() + "/pages/viewpage.action?spaceKey=" + key + "&title="
                        + Urls.urlEncode(title)
        );
    }

    /**
     * Uploads the file and stores it in attachment, logs in straight onto the page's attachments
     * list, and clicks that attachment's preview link. It then binds the preview page object for
     * the same page and file name.
     */
    protected OfficeConnectorPreviewPage previewAttachment(Content page, String fileName) {
        attachment = attachOfficeFile(page, fileName);
        ViewAttachmentsPage viewAttachmentsPage = product.login(user.get(), ViewAttachmentsPage.class, page);
        AttachmentContainer attachmentContainer = viewAttachmentsPage.getAttachmentContainer(attachment);
        attachmentContainer.getPreviewLink().click();

        return pageBinder.bind(OfficeConnectorPreviewPage.class, page, fileName);
    }

    /**
     * Loads the edit-in-office module in the browser and swaps its click handler for one that only
     * marks the clicked element with the i-was-clicked-yey attribute. Tests then detect a handled
     * click by that attribute.
     */
    protected void mockHandleClick() {
        product.getTester().getDriver().executeScript(
                "require(['office-connector/edit-in-office'], function (EditInOffice) { EditInOffice.resetHandleClick(function() {this.setAttribute('i-was-clicked-yey', '');}); document.body.setAttribute('TestEditInOfficeLoaded', ''); });"
        );
        // The AMD require callback runs asynchronously, so this waits for the marker the callback
        // puts on body. A click made before the marker appears would still reach the unstubbed
        // handler.
        waitUntilTrue(pageElementFinder.find(By.cssSelector("body[TestEditInOfficeLoaded]")).timed().isPresent());
    }

    /**
     * Calls resetHandleClick with no argument, undoing the stub that mockHandleClick installed.
     */
    protected void resetHandleClick() {
        product.getTester().getDriver().executeScript("require(['office-connector/edit-in-office'], function (EditInOffice) { EditInOffice.resetHandleClick(); });");
    }
}
