// Replacement of the outside test library rule EnableAnonymousAccessRule: lets anonymous users use the site around a test or class.
package com.atlassian.confluence.test.stateless.rules;

import com.atlassian.confluence.test.rest.api.ConfluenceRestClient;
import com.atlassian.confluence.test.rest.api.PermissionsRest;

import org.junit.rules.ExternalResource;

/** Enables anonymous use before and disables it afterwards. */
public class EnableAnonymousAccessRule extends ExternalResource {
    private final PermissionsRest permissions = new ConfluenceRestClient().getAdminSession().permissions();

    @Override
    protected void before() {
        permissions.enableAnonymousUseConfluence();
    }

    @Override
    protected void after() {
        permissions.disableAnonymousUseConfluence();
    }
}
