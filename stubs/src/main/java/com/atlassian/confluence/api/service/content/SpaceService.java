// Replacement of the outside library service SpaceService: creates and deletes spaces over the stand-in's REST API.
package com.atlassian.confluence.api.service.content;

import com.atlassian.confluence.api.model.content.Space;
import stubs.client.JsonClient;

public class SpaceService {
    private static final String SPACE = "/rest/api/space";

    private final JsonClient http;

    public SpaceService(JsonClient http) {
        this.http = http;
    }

    /**
     * Creates the space; its creator gets every space permission. The stand-in makes every space
     * as if private, so {@code isPrivate} changes nothing.
     */
    public Space create(Space space, boolean isPrivate) {
        return http.send("POST", SPACE, space, Space.class);
    }

    /** Deletes the space with its content. */
    public void delete(Space space) {
        http.send("DELETE", JsonClient.path(SPACE, space.getKey()), null);
    }
}
