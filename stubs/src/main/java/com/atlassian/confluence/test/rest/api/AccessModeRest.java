// Replacement of the outside test library's access-mode component of a REST session: the site's read-only mode.
package com.atlassian.confluence.test.rest.api;

import stubs.client.JsonClient;

public class AccessModeRest {
    private final JsonClient http;

    AccessModeRest(JsonClient http) {
        this.http = http;
    }

    /** In read-only mode nobody may change content. */
    public void toggleReadOnlyMode(boolean enabled) {
        http.send("PUT", "/rest/stand-in/read-only", enabled);
    }
}
