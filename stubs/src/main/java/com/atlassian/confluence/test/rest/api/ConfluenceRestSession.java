// Replacement of the outside test library class ConfluenceRestSession: the REST services of one user (or anonymous).
package com.atlassian.confluence.test.rest.api;

import com.atlassian.confluence.api.service.content.ContentService;
import com.atlassian.confluence.api.service.content.SpaceService;
import stubs.client.JsonClient;
import stubs.client.JsonStore;

public class ConfluenceRestSession {
    /** The HTTP client of this session's user; a null username is anonymous. */
    final JsonClient http;

    public ConfluenceRestSession(String username, String password) {
        http = new JsonClient(username, password);
    }

    public ContentService contentService() {
        return new ContentService(http);
    }

    public SpaceService spaceService() {
        return new SpaceService(http);
    }

    public PermissionsRest permissions() {
        return new PermissionsRest(http);
    }

    /** The stand-in's generic JSON store, as this session's user. */
    public JsonStore store() {
        return new JsonStore(http);
    }
}
