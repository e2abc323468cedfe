/*
 * Web tests for Word attachments. They cover previewing .doc and .docx files, and rendering a .doc
 * attached to one page through the viewdoc macro on a second page. They also cover previewing
 * after enabling anonymous access, the legacy edit-in-office link on the attachments list and on
 * the preview, and the companion edit-button placeholder. Each test resets the space and page
 * fixtures first. Tests that change site state, such as dark features, anonymous permissions or an
 * extra page, undo it in finally blocks.
 */
package it.webdriver.com.atlassian.confluence.plugins.officeconnector;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.people.Anonymous;
import com.atlassian.confluence.test.rest.api.DarkFeatureRest;
import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.ResetFixtures;
import com.atlassian.confluence.webdriver.pageobjects.component.dialog.MacroForm;
import com.atlassian.confluence.webdriver.pageobjects.component.editor.EditorAutocompleteMacro;
import com.atlassian.confluence.webdriver.pageobjects.component.form.Autocomplete;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewAttachmentsPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;
import com.atlassian.pageobjects.elements.Options;
import com.atlassian.pageobjects.elements.PageElement;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openqa.selenium.By;
import org.openqa.selenium.net.Urls;

import static com.atlassian.confluence.api.model.content.ContentRepresentation.STORAGE;
import static com.atlassian.confluence.api.model.content.ContentType.PAGE;
import static com.atlassian.confluence.test.stateless.ResetFixtures.When.BEFORE;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

@RunWith(ConfluenceStatelessTestRunner.class)
public class OfficeWordStatelessTest extends AbstractOfficeDocOnPageStatelessTest {
    /**
     * Has the same value as the inherited constant and hides it within this class.
     */
    private static final String DOC_FILE_NAME = "simple.doc";

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testViewDocAttachment() {
        testViewWordAttachment(DOC_FILE_NAME);
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testViewDocAttachmentFromAnotherPage() {
        // Starts as null so the finally block deletes the second page only when its creation
        // succeeded.
        Content anotherPage = null;
        try {
            attachOfficeFile(page.get(), DOC_FILE_NAME);

            // Created through the admin REST session in the fixture space with an empty storage
            // body. The timestamp in the title keeps page titles distinct within the space across
            // runs.
            anotherPage =
                    restClient.getAdminSession().contentService().create(
                            Content.builder(PAGE)
                                    .title("anotherPage " + Instant.now().toString())
                                    .space(space.get())
                                    .body("", STORAGE)
                                    .build());

            product.loginAndView(user.get(), anotherPage);

            openEditPage(anotherPage);
            EditorAutocompleteMacro macroPlaceholder = editor.getContent().autocompleteMacro("{Word");
            macroPlaceholder.selectMacroFromDropdown("viewdoc");
            MacroForm form = pageBinder.bind(MacroForm.class);

            // Points the macro at the fixture page by typing its title and taking the first
            // suggestion. The name select that follows then offers the file attached to that page.
            Autocomplete pageAutocomplete = form.getAutocompleteField("page")
                    .typeTextAndWaitForAutocomplete(page.get().getTitle());
            pageAutocomplete.selectItem(0);

            form.getDynamicSelectField("name").select(Options.text(DOC_FILE_NAME));
            form.clickSave();
            editor.clickSave();
            pageBinder.bind(ViewPage.class);

            waitUntilTrue(
                    pageElementFinder
                            .find(By.xpath("//div[@id='content']//span[text()='test']"))
                            .timed().isPresent()
            );
        } finally {
            // Removes the extra page so it does not outlive the test, since resetting the fixtures
            // covers only the space and page fixtures.
            if (anotherPage != null) {
                restClient.getAdminSession().contentService().delete(anotherPage);
            }
        }
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testViewDocxAttachment() {
        testViewWordAttachment("simple.docx");
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testViewDocInXssMode() {
        goToPage(space.get().getKey(), page.get().getTitle());
        testViewDocAttachment();
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testAnonymousUsersCanViewDocAttachment() {
        // Turns on anonymous use site-wide and grants anonymous VIEW in the fixture space. It then
        // logs out and opens the page by URL before running the .doc preview test, which logs in
        // itself through previewAttachment.
        restClient.getAdminSession().permissions().enableAnonymousUseConfluence();

        restClient.getAdminSession().permissions().addSpacePermissions(space.get(), new Anonymous(null),
                SpacePermission.VIEW);
        product.logOutFast();
        product.getTester().gotoUrl(
                baseUrlSelector.getBaseUrl() + "/pages/viewpage.action?spaceKey=" + space.get().getKey() + "&title="
                        + Urls.urlEncode(page.get().getTitle())
        );

        // The finally block turns anonymous use off and removes the VIEW grant even when the
        // preview check fails.
        try {
            testViewDocAttachment();
        } finally {
            restClient.getAdminSession().permissions().disableAnonymousUseConfluence();
            restClient.getAdminSession().permissions().removeSpacePermissions(space.get(), new Anonymous(null),
                    SpacePermission.VIEW);
        }
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testEditInOfficeLinkButtonOnAttachmentPage() {
        DarkFeatureRest darkFeatureRest = restClient.getAdminSession()
                .getDarkFeatureComponent();
        try {
            // Same dark-feature setup as the spreadsheet test; the finally block restores the
            // click handler and turns the feature off again.
            darkFeatureRest.enableSiteFeatures("enable.legacy.edit.in.office");
            attachment = attachOfficeFile(page.get(), "simple.docx");
            // Lands directly on the attachments list; the only attachment is this .docx, and its
            // office-editable link is the one clicked below.
            product.login(user.get(), ViewAttachmentsPage.class, page.get());

            mockHandleClick();
            pageElementFinder.find(By.cssSelector("a.office-editable")).click();

            waitUntilTrue(pageElementFinder.find(By.cssSelector("a.office-editable[i-was-clicked-yey]")).timed().isPresent());
        } finally {
            resetHandleClick();
            darkFeatureRest.disableSiteFeature("enable.legacy.edit.in.office");
        }
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testCompanionEditButtonOnAttachmentPage() {
        // Keeps the uploaded Content so the placeholder's data-linked-resource-id can be compared
        // with its serialised id.
        attachment = attachOfficeFile(page.get(), "simple.docx");
        product.login(user.get(), ViewAttachmentsPage.class, page.get());

        final PageElement editButtonPlaceholder = pageElementFinder.find(
                By.className("companion-edit-button-placeholder"));
        // Waits only for presence on the attachments list, whereas the preview variant below waits
        // for the placeholder to be visible.
        waitUntilTrue(editButtonPlaceholder.timed().isPresent());
        assertThat(editButtonPlaceholder.getAttribute("data-linked-resource-id"),
                        equalTo(attachment.getId().serialise()));
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testEditInOfficeLinkButtonOnAttachmentPreview() {
        DarkFeatureRest darkFeatureRest = restClient.getAdminSession()
                .getDarkFeatureComponent();
        try {
            darkFeatureRest.enableSiteFeatures("enable.legacy.edit.in.office");
            previewAttachment(page.get(), "simple.docx");

            mockHandleClick();
            pageElementFinder.find(By.cssSelector("a.office-editable")).click();

            waitUntilTrue(pageElementFinder.find(By.cssSelector("a.office-editable[i-was-clicked-yey]")).timed().isPresent());
        } finally {
            resetHandleClick();
            darkFeatureRest.disableSiteFeature("enable.legacy.edit.in.office");
        }
    }

    @Test
    @ResetFixtures(value = {"space", "page"}, when = BEFORE)
    public void testCompanionEditButtonOnAttachmentPreview() {
        // previewAttachment sets the attachment field, which the assertion below reads.
        previewAttachment(page.get(), "simple.docx");

        final PageElement editButtonPlaceholder = pageElementFinder.find(
                By.className("companion-edit-button-placeholder"));
        waitUntilTrue(editButtonPlaceholder.timed().isVisible());
        assertThat(editButtonPlaceholder.getAttribute("data-linked-resource-id"),
                equalTo(attachment.getId().serialise()));
    }

    /**
     * Shared .doc and .docx check. The preview title must equal the file name, and the content
     * area must show a span whose exact text is test.
     */
    private void testViewWordAttachment(String fileName) {
        previewAttachment(page.get(), fileName);
        assertEquals(fileName, pageElementFinder.find(By.id("title-text")).getText());

        waitUntilTrue(
                pageElementFinder
                        .find(By.xpath("//div[@id='content']//span[text()='test']"))
                        .timed().isPresent()
        );
    }
}
