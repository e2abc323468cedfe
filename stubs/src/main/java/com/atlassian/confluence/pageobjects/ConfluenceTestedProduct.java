// Replacement of the outside test library's older tested product: the newer one plus the older test API's users and pages.
package com.atlassian.confluence.pageobjects;

import com.atlassian.confluence.it.User;
import com.atlassian.confluence.pageobjects.page.content.EditorPage;
import com.atlassian.confluence.webdriver.pageobjects.page.LoginPage;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.ProductInstance;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

public class ConfluenceTestedProduct extends com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct {
    private PageBinder externalBinder;

    public ProductInstance getProductInstance() {
        return this::getBaseUrl;
    }

    /** Opens a page of another site, whose {@code getUrl()} is absolute, in the same browser. */
    public <P extends Page> P visitExternal(Class<P> type) {
        if (externalBinder == null) {
            externalBinder = new PageBinder(getTester().getDriver(), new Timeouts(), "");
        }
        return externalBinder.navigateToAndBind(type);
    }

    /** Logs in through the login form, then opens the given page. */
    public <P extends Page> P login(User user, Class<P> type, Object... args) {
        visit(LoginPage.class).login(user.getUsername(), user.getPassword());
        return visit(type, args);
    }

    public EditorPage loginAndEdit(User user, com.atlassian.confluence.it.Page page) {
        return login(user, EditorPage.class, page);
    }
}
