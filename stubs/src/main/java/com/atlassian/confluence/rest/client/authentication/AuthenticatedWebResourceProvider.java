// Replacement of the outside library class AuthenticatedWebResourceProvider: the credentials of the injected REST services.
package com.atlassian.confluence.rest.client.authentication;

import stubs.client.JsonClient;

import javax.inject.Singleton;

/**
 * One per test class (a singleton of the runner's injector): the stateless runner's ContentService
 * and RelationService send their requests through {@link #client()}, as the admin until another
 * auth context is set.
 */
@Singleton
public class AuthenticatedWebResourceProvider {
    private final JsonClient client = new JsonClient("admin", "admin");

    public JsonClient client() {
        return client;
    }

    public void setAuthContext(String username, char[] password) {
        client.setCredentials(username, new String(password));
    }

    /** Later requests are anonymous. */
    public void clearAuthContext() {
        client.setCredentials(null, null);
    }
}
