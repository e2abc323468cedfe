// Replacement of the outside test library class AbstractInjectableWebDriverTest: base of the older browser tests, which inject themselves.
package com.atlassian.confluence.webdriver;

import com.atlassian.confluence.it.UserHelper;
import com.atlassian.confluence.it.rpc.ConfluenceRpc;
import com.atlassian.confluence.pageobjects.ConfluenceTestedProduct;
import com.atlassian.pageobjects.PageBinder;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;

import org.openqa.selenium.JavascriptExecutor;

/**
 * One product (browser), remote-call client and user helper per JVM, made when the first test is
 * created; each test instance gets its {@code @Inject} fields filled in its constructor, before any
 * {@code @Before} method runs. The browser starts on first use.
 */
public abstract class AbstractInjectableWebDriverTest {
    private static Injector injector;

    protected static ConfluenceTestedProduct product;
    protected static ConfluenceRpc rpc;
    protected static UserHelper userHelper;

    protected AbstractInjectableWebDriverTest() {
        injector().injectMembers(this);
    }

    private static synchronized Injector injector() {
        if (injector == null) {
            product = new ConfluenceTestedProduct();
            rpc = ConfluenceRpc.newInstance(product.getBaseUrl(), ConfluenceRpc.Version.V2_WITH_WIKI_MARKUP);
            userHelper = new UserHelper();
            injector = Guice.createInjector(new AbstractModule() {
                @Provides
                PageBinder pageBinder() {
                    return product.getPageBinder();
                }

                @Provides
                JavascriptExecutor javascriptExecutor() {
                    return product.getTester().getDriver();
                }
            });
        }
        return injector;
    }
}
