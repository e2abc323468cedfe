/*
 * Checks that the dashboard's onboarding dialog shows for a user who has done nothing yet and for
 * one who has already viewed a page, and that once dismissed it stays gone after the dashboard
 * reloads. Before any test runs, the admin REST session turns off the site dark feature under the
 * onboarding-disabled key and enables the onboarding module. After all tests, the module is
 * disabled again. Each test logs in as its own fixture user, so each one starts from a user that
 * no other test has logged in as.
 */
package it.webdriver.com.atlassian.confluence.plugins.dashboard;

import com.atlassian.confluence.test.plugin.SimplePlugin;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;
import com.atlassian.confluence.test.stateless.fixtures.SpaceFixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.onboarding.OnboardingDialog;
import com.atlassian.confluence.webdriver.pageobjects.page.NoOpPage;
import com.atlassian.confluence.webdriver.pageobjects.page.SimpleDashboardPage;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.BLOG_EDIT;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.PAGE_EDIT;
import static com.atlassian.confluence.test.rpc.api.permissions.SpacePermission.VIEW;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;

/**
 * Tests for the Onboarding Dialog
 */
@TestedProductClass(ConfluenceTestedProduct.class)
@RunWith(ConfluenceStatelessTestRunner.class)
public class OnboardingTest extends AbstractDashboardTest
{
    /**
     * Paired with ONBOARDING_MODULE to name the plugin module that setup enables and tearDown
     * disables.
     */
    private static final SimplePlugin CONFLUENCE_DASHBOARD =
            new SimplePlugin("com.atlassian.confluence.plugins.confluence-dashboard");

    private static final String ONBOARDING_MODULE = "onboarding-dialog";

    @Fixture
    private static UserFixture willSkipUser = UserFixture.userFixture()
            .build();

    @Fixture
    private static UserFixture existingUser = UserFixture.userFixture()
            .build();

    @Fixture
    private static UserFixture newUser = UserFixture.userFixture()
            .build();

    /**
     * Only existingUser is given rights in this space, which lets it open viewedPage in
     * onboardingDialogForExistingUsers.
     */
    @Fixture
    private static SpaceFixture space = SpaceFixture.spaceFixture()
            .permission(existingUser, VIEW, PAGE_EDIT, BLOG_EDIT)
            .build();

    @Fixture
    private static PageFixture viewedPage = PageFixture.pageFixture()
            .space(space)
            .author(existingUser)
            .title("Viewed Page")
            .build();

    private static final String ONBOARDING_DARK_FEATURE_KEY = "dashboard.onboarding.disabled";

    @BeforeClass
    public static void setup()
    {
        // Both calls go through the admin session rather than a test user, so they succeed
        // whichever user the tests later log in as.
        restClient.getAdminSession().getDarkFeatureComponent().disableSiteFeature(ONBOARDING_DARK_FEATURE_KEY);
        restClient.getAdminSession().getPluginComponent().enablePluginModule(CONFLUENCE_DASHBOARD, ONBOARDING_MODULE);
    }

    @AfterClass
    public static void tearDown()
    {
        restClient.getAdminSession().getPluginComponent().disablePluginModule(CONFLUENCE_DASHBOARD, ONBOARDING_MODULE);
    }

    @Test
    public void onboardingDialogForNewUsers()
    {
        // Check that onboarding dialog is visible on the dashboard and contains the correct text
        SimpleDashboardPage dashboard = product.login(newUser.get(), SimpleDashboardPage.class);
        OnboardingDialog onboardingDialog = dashboard.getOnboardingDialog();

        assertThat(onboardingDialog.getTitle(), containsString("Welcome to Confluence"));
        // The escape is an em dash, and the match is exact, so any change to the dialog's wording
        // or punctuation fails this assertion.
        assertThat(onboardingDialog.getDescription(), is("In Confluence you can create content, share knowledge, and collaborate with your team \u2014 to keep work moving forward."));

        // Dismiss the dialog and verify that it is removed
        onboardingDialog.clickConfirmButton();
        // Waiting for removal makes the reload below start only after the dismissal has taken
        // effect in the page.
        onboardingDialog.waitForRemoval();

        // Refresh to verify that the dialog is not shown
        product.visit(SimpleDashboardPage.class);
        // Checks through the dashboard object bound before the reload, not through the page object
        // that visit returns.
        assertThat(dashboard.isOnboardingDialogNotFound(), is(true));

        // Confirm the saved-for-later step is not present
        String SAVED_FOR_LATER_STEP_ID = "transition-saved-for-later";
        assertThat(dashboard.isOnboardingStepPresent(SAVED_FOR_LATER_STEP_ID), is(false));
    }

    @Test
    public void onboardingDialogForExistingUsers()
    {
        // Log in and view a page so that we are an existing user
        product.login(existingUser.get(), NoOpPage.class);
        // Viewing a page before the dashboard loads is the only thing that separates this user
        // from newUser. The same dialog and text are still expected.
        product.viewPage(viewedPage.get().getId());
        SimpleDashboardPage dashboard = product.visit(SimpleDashboardPage.class);
        OnboardingDialog onboardingDialog = dashboard.getOnboardingDialog();

        assertThat(onboardingDialog.getTitle(), containsString("Welcome to Confluence"));
        assertThat(onboardingDialog.getDescription(), is("In Confluence you can create content, share knowledge, and collaborate with your team \u2014 to keep work moving forward."));

        // Dismiss the dialog and verify that it is removed
        onboardingDialog.clickConfirmButton();
        onboardingDialog.waitForRemoval();

        // Refresh to verify the dialog is not shown
        product.visit(SimpleDashboardPage.class);
        assertThat(dashboard.isOnboardingDialogNotFound(), is(true));
    }

    @Test
    @Ignore
    public void skipOnboarding()
    {
        // Log in and get the onboarding dialog on the dashboard
        SimpleDashboardPage dashboard  = product.login(willSkipUser.get(), SimpleDashboardPage.class);
        OnboardingDialog onboardingDialog = dashboard.getOnboardingDialog();

        // Skip the dialog and verify that it is removed
        onboardingDialog.clickSkipButton();
        onboardingDialog.waitForRemoval();

        // Refresh to verify that the dialog is not shown
        product.visit(SimpleDashboardPage.class);
        assertThat(dashboard.isOnboardingDialogNotFound(), is(true));
    }
}
