// Test support of the stand-in: a browser session on the in-process stand-in and pages that hold given markup.
package stubs.server;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.test.rest.api.ConfluenceRestClient;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;

import org.junit.rules.ExternalResource;

/**
 * For tests that run page objects on markup the stand-in does not render itself: the markup is
 * stored as a page body, which the view and editor pages show as stored.
 */
public final class StandInPages {
    /** The administrator the stand-in starts with. */
    public static final UserWithDetails ADMIN = new UserWithDetails("admin", "admin", "Admin", "admin@example.com");

    private StandInPages() {
    }

    /** Starts the stand-in once per JVM, with a short default wait for negative checks, and a browser session on it. */
    public static ConfluenceTestedProduct browser() {
        System.setProperty("pageobjects.timeout", "1000");
        StandInServer.ensureStarted();
        return new ConfluenceTestedProduct();
    }

    /** Stores a page in the space TST whose body is the given storage-format markup. */
    public static Content page(String title, String body) {
        return new ConfluenceRestClient().getAdminSession().contentService().create(Content.builder(ContentType.PAGE)
                .space(Space.builder().key("TST").build())
                .title(title)
                .body(body, ContentRepresentation.STORAGE)
                .build());
    }

    /** A class rule: a {@link #browser()} session for the test class, quit after it. */
    public static final class Browser extends ExternalResource {
        private ConfluenceTestedProduct product;

        public ConfluenceTestedProduct product() {
            return product;
        }

        @Override
        protected void before() {
            product = browser();
        }

        @Override
        protected void after() {
            product.getTester().getDriver().quit();
        }
    }
}
