/*
 * Shared base for the dashboard browser tests: it holds injected static handles to the tested
 * product, the content, relation and space services and the REST and RPC clients, and declares two
 * class rules that every subclass inherits. The first rule turns on the onboarding-disabled dark
 * feature for the class and is built with restore, and the second stops web sudo from being
 * forced. The Hamcrest matchers compare stream items and page text, and isEqualIgnoringUrl
 * delegates its title and icon check to isTitleAndIconEqual.
 */
package it.webdriver.com.atlassian.confluence.plugins.dashboard;

import com.atlassian.confluence.api.service.content.ContentService;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.api.service.relations.RelationService;
import com.atlassian.confluence.test.rest.api.ConfluenceRestClient;
import com.atlassian.confluence.test.rpc.api.ConfluenceRpcClient;
import com.atlassian.confluence.test.stateless.rules.SiteDarkFeatureRule;
import com.atlassian.confluence.test.stateless.rules.WebSudoRule;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.AbstractDashboardStreamItem;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.DashboardPopularStreamItem;
import com.atlassian.pageobjects.elements.PageElement;

import java.util.Objects;

import javax.inject.Inject;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.junit.ClassRule;

public abstract class AbstractDashboardTest
{
    @Inject
    static ConfluenceTestedProduct product;

    @Inject
    static ContentService contentService;

    @Inject
    static RelationService relationService;

    @Inject
    static SpaceService spaceService;

    @Inject
    static ConfluenceRestClient restClient;

    @Inject
    static ConfluenceRpcClient rpcClient;

    /**
     * Site dark feature key enabled for every subclass by darkFeaturesRule below.
     */
    private static final String ONBOARDING_DISABLED_DARK_FEATURE_KEY = "dashboard.onboarding.disabled";

    @ClassRule
    public static SiteDarkFeatureRule darkFeaturesRule = SiteDarkFeatureRule.builder()
            .enable(ONBOARDING_DISABLED_DARK_FEATURE_KEY).withRestore().build();

    @ClassRule
    public static WebSudoRule webSudoRule = new WebSudoRule(false); // disable websudo forcing

    /**
     * Rejects anything that is not a DashboardPopularStreamItem, then requires title and icon
     * class through isTitleAndIconEqual plus equal author, comments and likes; Objects.equals
     * treats two nulls as equal, and no URL is compared.
     */
    static Matcher<DashboardPopularStreamItem> isEqualIgnoringUrl(final DashboardPopularStreamItem expected)
    {
        return new BaseMatcher<DashboardPopularStreamItem>()
        {
            public void describeTo(Description description)
            {
                description.appendText(expected.toString());
            }

            @Override
            public boolean matches(Object item)
            {
                if (!(item instanceof DashboardPopularStreamItem))
                {
                    return false;
                }

                DashboardPopularStreamItem actual = (DashboardPopularStreamItem) item;

                return isTitleAndIconEqual(expected).matches(actual) &&
                        Objects.equals(expected.getAuthor(), actual.getAuthor()) &&
                        Objects.equals(expected.getComments(), actual.getComments()) &&
                        Objects.equals(expected.getLikes(), actual.getLikes());
            }
        };
    }

    /**
     * A null element text fails the match instead of throwing; the check is a substring test, so
     * "Welcome" matches "Welcome to Confluence".
     */
    static Matcher<PageElement> elementContainsText(final String expectedText)
    {
        return new BaseMatcher<PageElement>()
        {
            @Override
            public boolean matches(Object item)
            {
                if (!(item instanceof PageElement))
                {
                    return false;
                }

                PageElement el = (PageElement) item;
                String text = el.getText();

                return text != null && text.contains(expectedText);
            }

            public void describeTo(Description description)
            {
                description.appendText("a PageElement whose text contains the string '" + expectedText + "'");
            }
        };
    }

    /**
     * Only title and icon class take part, so the other fields of expected may hold any
     * placeholder; a non-AbstractDashboardStreamItem never matches.
     */
    static Matcher<AbstractDashboardStreamItem> isTitleAndIconEqual(final AbstractDashboardStreamItem expected)
    {
        return new BaseMatcher<AbstractDashboardStreamItem>()
        {
            public void describeTo(Description description)
            {
                description.appendText(expected.toString());
            }

            @Override
            public boolean matches(Object item)
            {
                if (!(item instanceof AbstractDashboardStreamItem))
                {
                    return false;
                }

                AbstractDashboardStreamItem actual = (AbstractDashboardStreamItem) item;

                return Objects.equals(expected.getTitle(), actual.getTitle()) &&
                        Objects.equals(expected.getIconClass(), actual.getIconClass());
            }
        };
    }
}
