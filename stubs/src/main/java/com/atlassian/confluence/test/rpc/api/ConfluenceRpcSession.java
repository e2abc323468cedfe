// Replacement of the outside test library class ConfluenceRpcSession: remote calls of one user, as JSON to the stand-in.
package com.atlassian.confluence.test.rpc.api;

import stubs.client.JsonClient;

public class ConfluenceRpcSession {
    /** The HTTP client of this session's user. */
    final JsonClient http;

    public ConfluenceRpcSession(String username, String password) {
        http = new JsonClient(username, password);
    }

    public UserComponent getUserComponent() {
        return new UserComponent(http);
    }
}
