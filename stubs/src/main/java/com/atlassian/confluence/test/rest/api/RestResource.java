// Replacement of the outside test library's plain REST resource of a session: GET of any path below the base URL as JSON.
package com.atlassian.confluence.test.rest.api;

import stubs.client.JsonClient;

import java.util.ArrayList;
import java.util.List;

/**
 * A request built step by step: {@code path}, then {@code queryParam}s, then {@code get}.
 */
public class RestResource {
    private final JsonClient http;
    private String path = "";
    private final List<Object> query = new ArrayList<>();

    RestResource(JsonClient http) {
        this.http = http;
    }

    /** Appends to the path below the base URL, e.g. "/rest/api/space". */
    public RestResource path(String path) {
        this.path += path;
        return this;
    }

    public RestResource queryParam(String name, String value) {
        query.add(name);
        query.add(value);
        return this;
    }

    /** GETs the resource and reads the JSON answer as {@code type}; a 4xx or 5xx answer throws JsonClient.HttpError. */
    public <T> T get(Class<T> type) {
        return http.get(JsonClient.query(path, query.toArray()), type);
    }
}
