package it.webdriver.com.atlassian.confluence.plugins.officeconnector;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import stubs.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openqa.selenium.By;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs the suites' helpers against the stand-in: attaching an office document to the fixture page,
 * and opening that page by space key and title.
 */
@RunWith(ConfluenceStatelessTestRunner.class)
public class OfficeDocHelpersTest extends AbstractOfficeDocOnPageStatelessTest {
    @BeforeClass
    public static void startStandIn() {
        StandInServer.ensureStarted();
    }

    @Test
    public void attachOfficeFileUploadsTheDocumentToThePage() {
        Content attached = attachOfficeFile(page.get(), "simple.docx");

        assertEquals("simple.docx", attached.getTitle());
        assertEquals(ContentType.ATTACHMENT, attached.getType());
        assertEquals(page.get().getId(), attached.getContainer().getId());
        assertTrue(restClient.getAdminSession().contentService().find().withId(attached.getId()).fetchOne().isPresent());
    }

    @Test
    public void goToPageOpensThePageBySpaceKeyAndTitle() {
        // The fixture page's title "test page" holds a space, which goToPage encodes.
        goToPage(space.get().getKey(), page.get().getTitle());

        assertEquals(page.get().getTitle(), pageElementFinder.find(By.id("title-text")).getText());
    }
}
