/*
 * Checks that the dashboard header, seen by the admin user, contains the questions link with the
 * id in HEADER_LINK_ID; PermissionTest reuses that id for the opposite check.
 */
package it.webdriver.com.atlassian.confluence.plugins.questions;

import com.atlassian.confluence.it.User;
import com.atlassian.confluence.pageobjects.page.DashboardPage;

import org.junit.Assert;
import org.junit.Test;

public class DashboardTest extends AbstractQuestionsWebDriverTest {
    public static final String HEADER_LINK_ID = "confluence-questions-link";

    @Test
    public void hasQuestionsMenuItem() {
        final DashboardPage dashboardPage = product.login(User.ADMIN, DashboardPage.class);
        Assert.assertTrue(dashboardPage.getHeader().contains(HEADER_LINK_ID));
    }
}
