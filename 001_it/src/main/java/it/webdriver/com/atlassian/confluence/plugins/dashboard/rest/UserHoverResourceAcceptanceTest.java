/*
 * REST tests for the dashboard user-hover endpoint look up the admin fixture user twice, once
 * authenticated as that user and once with no credentials. They compare the returned JSON fields.
 * prepareRequest builds both requests: it adds preemptive basic auth only when a user is passed,
 * takes the base URL from the injected selector, and fixes the path and the username query
 * parameter.
 */
package it.webdriver.com.atlassian.confluence.plugins.dashboard.rest;

import com.atlassian.confluence.test.ConfluenceBaseUrlSelector;
import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessRestTestRunner;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;

import io.restassured.RestAssured;
import io.restassured.specification.RequestSpecification;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hamcrest.Matchers;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ConfluenceStatelessRestTestRunner.class)
public class UserHoverResourceAcceptanceTest {
    @Inject
    private static ConfluenceBaseUrlSelector baseUrlSelector;

    @Fixture
    private static UserFixture admin = UserFixture.userFixture().globalPermission(GlobalPermission.CONFLUENCE_ADMIN)
            .build();

    /**
     * With a null user, no auth header is added and the request is anonymous. Preemptive auth
     * sends the credentials on the first request instead of waiting for a 401 challenge.
     */
    private RequestSpecification prepareRequest(@Nullable UserWithDetails user) {
        RequestSpecification request = RestAssured.given();

        if (user != null) {
            request = request.auth().preemptive().basic(user.getUsername(), user.getPassword());
        }

        return request
                .baseUri(baseUrlSelector.getBaseUrl())
                .basePath("/rest/confluence-dashboard/1/user-hover")
                .queryParam("username", admin.get().getUsername());
    }

    @Test
    public void testSimple() {
        // The admin views their own hover card: canFollow is true, isFollowing is false, and there
        // are no details, blog or personal space for the fresh fixture user.
        prepareRequest(admin.get()).get().then()
                .statusCode(200)
                .body("userName", Matchers.is(admin.get().getUsername()))
                .body("hasBlog", Matchers.is(false))
                .body("userDetails.keySet()", Matchers.empty())
                .body("canFollow", Matchers.is(true))
                .body("isFollowing", Matchers.is(false))
                .body("hasPersonalSpace", Matchers.is(false));
    }

    @Test
    public void testAnonymous() {
        // Anonymous access still gets 200 and the same profile fields, but canFollow is false.
        prepareRequest(null).get().then()
                .statusCode(200)
                .body("userName", Matchers.is(admin.get().getUsername()))
                .body("hasBlog", Matchers.is(false))
                .body("userDetails.keySet()", Matchers.empty())
                .body("canFollow", Matchers.is(false))
                .body("isFollowing", Matchers.is(false))
                .body("hasPersonalSpace", Matchers.is(false));
    }
}
