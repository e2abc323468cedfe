// Replacement of the outside test library class ConfluenceRpc (older API): remote calls of one logged-in user to the stand-in.
package com.atlassian.confluence.it.rpc;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.service.content.ContentService;
import com.atlassian.confluence.it.Page;
import com.atlassian.confluence.it.Space;
import com.atlassian.confluence.it.SpacePermission;
import com.atlassian.confluence.it.User;
import stubs.client.JsonClient;
import stubs.client.JsonStore;

/**
 * Content properties are kept in the stand-in's JSON store: bucket "content-properties-ID", one key per property.
 */
public class ConfluenceRpc {
    private final JsonClient http = new JsonClient(null, null);
    private final JsonStore store = new JsonStore(http);

    private ConfluenceRpc() {
    }

    /** Like every client here, it talks to the base URL setting, which {@code baseUrl} comes from. */
    public static ConfluenceRpc newInstance(String baseUrl, Version version) {
        return new ConfluenceRpc();
    }

    public void logIn(User user) {
        http.setCredentials(user.getUsername(), user.getPassword());
    }

    /** The property's value, or null when the content has none. */
    public String getContentPropertiesString(long contentId, String key) {
        return store.get("content-properties-" + contentId, key, String.class);
    }

    public void setContentPropertiesString(long contentId, String key, String value) {
        store.put("content-properties-" + contentId, key, value);
    }

    /** The stand-in keeps no search index (it finds content in its store), so there is nothing to flush. */
    public void flushIndexQueue() {
    }

    /** The stand-in keeps no search index, so there is nothing to clear. */
    public void clearIndex() {
    }

    public PluginHelper getPluginHelper() {
        return new PluginHelper(store);
    }

    /** Grants the user the permission in the space; the logged-in user must be an administrator. */
    public void grantPermission(SpacePermission permission, Space space, User user) {
        http.send("PUT", JsonClient.path("/rest/stand-in/space", space.getKey(), "permission", permission, "user:" + user.getUsername()), null);
    }

    /** Creates the page as the logged-in user and gives it the id the server answers. */
    public void createPage(Page page) {
        Content created = new ContentService(http).create(Content.builder(ContentType.PAGE)
                .space(com.atlassian.confluence.api.model.content.Space.builder().key(page.getSpace().getKey()).build())
                .title(page.getTitle()).body(page.getContent(), ContentRepresentation.STORAGE).build());
        page.setId(created.getId().asLong());
    }

    public enum Version {
        V2_WITH_WIKI_MARKUP
    }
}
