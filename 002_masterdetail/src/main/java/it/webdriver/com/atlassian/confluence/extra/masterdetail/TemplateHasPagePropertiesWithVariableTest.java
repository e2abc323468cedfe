/*
 * Browser tests that create a global template from a classpath XML file holding page properties
 * with a template variable, then check that variable in three places: the page-creation wizard,
 * the template view and the template editor. WebSudo is switched off for the whole class and back
 * on after it, so the admin template pages open without a secure-session prompt. Each test names
 * its template with the current time in milliseconds, so repeated runs do not collide with
 * templates already stored.
 */
package it.webdriver.com.atlassian.confluence.extra.masterdetail;

import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.page.admin.templates.EditGlobalTemplatePage;
import com.atlassian.confluence.webdriver.pageobjects.page.admin.templates.GlobalTemplatesPage;
import com.atlassian.confluence.webdriver.pageobjects.page.admin.templates.TemplateInfo;
import com.atlassian.confluence.webdriver.pageobjects.page.content.PageTemplateWizard;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasEntry;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.Assert.assertThat;

@RunWith(ConfluenceStatelessTestRunner.class)
@TestedProductClass(ConfluenceTestedProduct.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TemplateHasPagePropertiesWithVariableTest extends AbstractPagePropertiesReportTest {

    /**
     * The variable key the template markup is expected to contain; the view and edit tests look
     * for this name in the rendered template.
     */
    private static final String VARIABLE_NAME = "status";
    /**
     * Typed into the wizard for the variable; the create test passes once this value appears in
     * the new page's editor HTML, showing the variable was substituted.
     */
    private static final String VARIABLE_VALUE = "done";

    @BeforeClass
    public static void disableWebsudo() {
        rpc.getFunctestComponent().disableWebSudo();
    }

    /**
     * JUnit runs this even when a test in the class fails, so WebSudo is restored for the classes
     * that run afterwards.
     */
    @AfterClass
    public static void resetWebsudo() {
        rpc.getFunctestComponent().enableWebSudo();
    }

    @Test
    public void testCreatePageFromTemplateHasPagePropertiesWithVariable() throws Exception {
        String templateName = "template 1" + System.currentTimeMillis();
        long templateId = rpc.createTemplate(templateName, templateMarkup(), null);

        // Logs in and lands directly on the wizard for the template id that createTemplate
        // returned.
        PageTemplateWizard pageTemplateWizard =
                product.login(user.get(), PageTemplateWizard.class, space.get(), templateId);
        pageTemplateWizard.enterTextVariable(VARIABLE_NAME, VARIABLE_VALUE);

        Poller.waitUntil(
                pageTemplateWizard
                        .next()
                        .getEditor()
                        .getContent()
                        .getTimedHtml(),
                containsString(VARIABLE_VALUE));
    }

    @Test
    public void testViewTemplateHasPagePropertiesWithVariable() throws Exception {
        String templateName = "template 2" + System.currentTimeMillis();
        rpc.createTemplate(templateName, templateMarkup(), null);

        GlobalTemplatesPage globalTemplatesPage = product.login(user.get(), GlobalTemplatesPage.class);
        TemplateInfo<EditGlobalTemplatePage> templateInfo = globalTemplatesPage
                .getTemplates().get(templateName);

        // This assertion runs before templateInfo is used, so a missing template fails here with a
        // readable message instead of a NullPointerException at viewTemplate.
        assertThat(globalTemplatesPage.getTemplates(), hasEntry(is(templateName), is(notNullValue())));
        assertThat(templateInfo.viewTemplate().getContentElementText(), containsString(VARIABLE_NAME));
    }

    @Test
    public void testPreviewTemplateHasPagePropertiesWithVariable() throws Exception {
        String templateName = "template 3" + System.currentTimeMillis();
        rpc.createTemplate(templateName, templateMarkup(), null);
        GlobalTemplatesPage globalTemplatesPage = product.login(user.get(), GlobalTemplatesPage.class);

        assertThat(globalTemplatesPage.getTemplates(), hasEntry(is(templateName), is(notNullValue())));

        EditGlobalTemplatePage editGlobalTemplatePage = globalTemplatesPage
                .getTemplates().get(templateName).editTemplate();
        editGlobalTemplatePage.getEditor();
        // The editor content loads asynchronously, so the test polls until its HTML contains the
        // variable name rather than reading it once.
        Poller.waitUntilTrue(editGlobalTemplatePage.getEditor().getContent().htmlContains(VARIABLE_NAME));
    }

    private String templateMarkup() throws Exception {
        // Try-with-resources closes the stream after reading; if the resource is missing,
        // getResourceAsStream returns null and the InputStreamReader constructor throws a
        // NullPointerException.
        try (InputStream xmlStream = getClass().getClassLoader().getResourceAsStream("xml/template-with-editor-format.xml")) {
            return CharStreams.toString(new InputStreamReader(xmlStream, Charsets.UTF_8));
        }

    }
}
