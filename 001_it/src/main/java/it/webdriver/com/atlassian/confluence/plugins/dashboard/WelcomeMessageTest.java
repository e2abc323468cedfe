/*
 * Browser tests check the dashboard welcome message: the default text is shown, the message can be
 * changed through the edit link, and it can be changed again through the edit button. A
 * system-admin fixture user logs in once for the class. Before each test, two plugins are disabled
 * through the admin REST session. After each test, the welcome message template is reverted on the
 * blueprint templates list, and the test asserts that the revert took effect, so the next test
 * starts from the unedited template. Each test sets the dashboard field by visiting the page, and
 * the edit helpers read that field, so a test must visit the dashboard before calling them.
 */
package it.webdriver.com.atlassian.confluence.plugins.dashboard;

import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.test.plugin.SimplePlugin;
import com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.component.blueprint.ListBlueprintTemplates;
import com.atlassian.confluence.webdriver.pageobjects.component.blueprint.UserTemplateEditorPage;
import com.atlassian.confluence.webdriver.pageobjects.component.blueprint.model.ItContentTemplateRef;
import com.atlassian.confluence.webdriver.pageobjects.page.NoOpPage;
import com.atlassian.confluence.webdriver.pageobjects.page.SimpleDashboardPage;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@TestedProductClass(ConfluenceTestedProduct.class)
@RunWith(ConfluenceStatelessTestRunner.class)
public class WelcomeMessageTest extends AbstractDashboardTest {
    private static final SimplePlugin HIPCHAT_INTEGRATION = new SimplePlugin("com.atlassian.plugins.base-hipchat-integration-plugin");
    private static final SimplePlugin HIPCHAT_INTEGRATION_CORE = new SimplePlugin("com.atlassian.plugins.base-hipchat-integration-plugin-api");

    /**
     * A static fixture user with global system-admin permission, shared by the class login and by
     * each teardown login.
     */
    @Fixture
    private static UserFixture user = UserFixture.userFixture().globalPermission(GlobalPermission.SYSTEM_ADMIN)
            .build();

    private static final String EXPECTED_WELCOME_MESSAGE_CONTAINS = "Welcome to Confluence";
    private static final String NEW_WELCOME_MESSAGE = "New welcome message";
    private static final String ANOTHER_WELCOME_MESSAGE = "Kappa Kappa Kappa";

    /**
     * Set by each test's first visit and reused for every later read and click, including after
     * the page is reloaded.
     */
    private SimpleDashboardPage dashboard;

    @BeforeClass
    public static void loginUser() {
        product.login(user.get(), NoOpPage.class);
    }

    @Before
    public void setUp() {
        // Runs before every test, so both plugins are disabled however the previous test ended.
        restClient.getAdminSession().getPluginComponent().disablePlugin(HIPCHAT_INTEGRATION);
        restClient.getAdminSession().getPluginComponent().disablePlugin(HIPCHAT_INTEGRATION_CORE);
    }

    @After
    public void tearDown() {
        ensureWelcomeMessageIsReverted();
    }

    @Test
    public void testWelcomeMessageIsShown() {
        dashboard = product.visit(SimpleDashboardPage.class);

        MatcherAssert.assertThat(dashboard.getWelcomeMessage(), Matchers.containsString(EXPECTED_WELCOME_MESSAGE_CONTAINS));
    }

    @Test
    public void testWelcomeMessageCanBeEdited() {
        dashboard = product.visit(SimpleDashboardPage.class);
        editWelcomeMessage(NEW_WELCOME_MESSAGE);
        // Reloads the dashboard so the saved text is rendered. The returned page object is
        // discarded, and the assertion reads through the one already held in dashboard.
        product.visit(SimpleDashboardPage.class);

        MatcherAssert.assertThat("Welcome message should be edited", dashboard.getWelcomeMessage(), Matchers.containsString(NEW_WELCOME_MESSAGE));
    }

    @Test
    public void testWelcomeMessageEditButtonAppearsAfterInitialEdit() {
        dashboard = product.visit(SimpleDashboardPage.class);
        editWelcomeMessage(NEW_WELCOME_MESSAGE);
        product.visit(SimpleDashboardPage.class);

        MatcherAssert.assertThat("Welcome message should be edited", dashboard.getWelcomeMessage(), Matchers.containsString(NEW_WELCOME_MESSAGE));

        // The second edit goes through the edit button instead of the link, because the test
        // expects that control to be present once the template has been edited.
        editWelcomeMessageUsingButton(ANOTHER_WELCOME_MESSAGE);
        product.visit(SimpleDashboardPage.class);

        MatcherAssert.assertThat("Welcome message should be edited", dashboard.getWelcomeMessage(), Matchers.containsString(ANOTHER_WELCOME_MESSAGE));
    }

    /**
     * Opens the template editor from the dashboard link, replaces the whole editor content with
     * the given text and saves. It returns the template list page that saving leads to, which
     * callers ignore.
     */
    private ListBlueprintTemplates editWelcomeMessage(String newWelcomeMessage) {
        UserTemplateEditorPage templateEditPage = dashboard.clickWelcomeMessageEditLink();
        templateEditPage.getEditor().getContent().setContent(newWelcomeMessage);
        return templateEditPage.save();
    }

    private ListBlueprintTemplates editWelcomeMessageUsingButton(String newWelcomeMessage) {
        UserTemplateEditorPage templateEditPage = dashboard.clickWelcomeMessageEditButton();
        templateEditPage.getEditor().getContent().setContent(newWelcomeMessage);
        return templateEditPage.save();
    }

    /**
     * Logs in again and opens the template list. The revert runs only if the template is marked as
     * edited, so a test that never edits, such as testWelcomeMessageIsShown, leaves the template
     * untouched.
     */
    private void ensureWelcomeMessageIsReverted() {
        ListBlueprintTemplates templateListPage = product.login(user.get(), ListBlueprintTemplates.class, (Object) null);
        if (templateListPage.isBlueprintTemplateEdited(ItContentTemplateRef.WELCOME_MESSAGE_TEMPLATE)) {
            templateListPage = templateListPage.revert(ItContentTemplateRef.WELCOME_MESSAGE_TEMPLATE);
        }

        // Reloads the list with a fresh login so the check reads the server's current state
        // instead of the page returned by revert. A failed revert fails the test during teardown.
        templateListPage = product.login(user.get(), ListBlueprintTemplates.class, (Object) null);
        MatcherAssert.assertThat("Reverted to original", templateListPage.isBlueprintTemplateEdited(ItContentTemplateRef.WELCOME_MESSAGE_TEMPLATE), CoreMatchers.is(false));
    }
}
