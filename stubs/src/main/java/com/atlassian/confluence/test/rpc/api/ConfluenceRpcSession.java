// Replacement of the outside test library class ConfluenceRpcSession: remote calls of one user, as JSON to the stand-in.
package com.atlassian.confluence.test.rpc.api;

import com.atlassian.confluence.api.model.content.Space;
import com.fasterxml.jackson.databind.JsonNode;
import stubs.client.JsonClient;
import stubs.client.JsonStore;

public class ConfluenceRpcSession {
    /** The HTTP client of this session's user. */
    final JsonClient http;

    public ConfluenceRpcSession(String username, String password) {
        http = new JsonClient(username, password);
    }

    public UserComponent getUserComponent() {
        return new UserComponent(http);
    }

    public PermissionsComponent getPermissionsComponent() {
        return new PermissionsComponent(http);
    }

    public FunctestComponent getFunctestComponent() {
        return new FunctestComponent(new JsonStore(http));
    }

    public PluginRpc getPluginComponent() {
        return new PluginRpc(new JsonStore(http));
    }

    public SystemComponent getSystemComponent() {
        return new SystemComponent();
    }

    /**
     * Stores a page template in the stand-in's store (bucket "page-templates", key: its id) and answers its id;
     * a null space makes it a global template.
     */
    public long createTemplate(String name, String markup, Space space) {
        JsonStore store = new JsonStore(http);
        long id = store.all("page-templates", JsonNode.class).size() + 1;
        store.put("page-templates", String.valueOf(id), JsonClient.MAPPER.createObjectNode().put("id", id).put("name", name)
                .put("content", markup).put("spaceKey", space == null ? null : space.getKey()));
        return id;
    }
}
