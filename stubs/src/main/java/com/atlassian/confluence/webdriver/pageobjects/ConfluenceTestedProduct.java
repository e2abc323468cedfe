// Replacement of the outside test library class ConfluenceTestedProduct: one browser session against the base URL.
package com.atlassian.confluence.webdriver.pageobjects;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.content.id.ContentId;
import com.atlassian.confluence.it.TestProperties;
import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.webdriver.pageobjects.page.LoginPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.CreatePage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.EditorPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;
import com.atlassian.confluence.webdriver.pageobjects.page.content.permissionviolation.ViewRestrictedPage;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.timeout.Timeouts;
import com.atlassian.webdriver.pageobjects.WebDriverTester;

/**
 * Logs in through the login form, opens and binds page objects. The browser starts on first use.
 */
public class ConfluenceTestedProduct {
    private final String baseUrl = TestProperties.getBaseUrl();
    private final WebDriverTester tester = new WebDriverTester();
    private PageBinder pageBinder;

    public String getBaseUrl() {
        return baseUrl;
    }

    public WebDriverTester getTester() {
        return tester;
    }

    /** The binder of this session; its injector also knows this product. */
    public PageBinder getPageBinder() {
        if (pageBinder == null) {
            pageBinder = new PageBinder(tester.getDriver(), new Timeouts(), baseUrl,
                    binder -> binder.bind(ConfluenceTestedProduct.class).toInstance(this));
        }
        return pageBinder;
    }

    public <P extends Page> P visit(Class<P> type, Object... args) {
        return getPageBinder().navigateToAndBind(type, args);
    }

    /** Logs in through the login form, then opens the given page. */
    public <P extends Page> P login(UserWithDetails user, Class<P> type, Object... args) {
        visit(LoginPage.class).login(user.getUsername(), user.getPassword());
        return visit(type, args);
    }

    public ViewPage loginAndView(UserWithDetails user, Content content) {
        return login(user, ViewPage.class, content);
    }

    public EditorPage loginAndEdit(UserWithDetails user, Content content) {
        return login(user, EditorPage.class, content);
    }

    public CreatePage loginAndCreatePage(UserWithDetails user, Space space) {
        return login(user, CreatePage.class, space);
    }

    public ViewRestrictedPage loginAndViewRestricted(UserWithDetails user, Content content) {
        return login(user, ViewRestrictedPage.class, content);
    }

    public ViewPage viewPage(Content content) {
        return visit(ViewPage.class, content);
    }

    public ViewPage viewPage(ContentId id) {
        return visit(ViewPage.class, id.serialise());
    }

    public void refresh() {
        tester.getDriver().navigate().refresh();
    }

    /** Ends the session without going through any logout dialog. */
    public void logOutFast() {
        tester.gotoUrl(baseUrl + "/logout.action");
    }
}
