// Replacement of the outside chat-integration test library class ServerLinkHelper: links of the wiki to chat groups, in the stand-in's JSON store.
package com.atlassian.confluence.notifications.content.hipchat;

import com.atlassian.confluence.it.TestProperties;
import com.fasterxml.jackson.databind.JsonNode;
import stubs.client.JsonClient;
import stubs.client.JsonStore;

import java.util.Map;

/**
 * Keeps one link per chat group in the bucket {@code chat-links}, keyed by the group id.
 */
public class ServerLinkHelper {
    private static final String LINKS = "chat-links";

    private final JsonStore store = new JsonStore(new JsonClient("admin", "admin"));

    /** {@code baseUrl} is the wiki's; the store is reached through the base URL setting, so they must agree. */
    public ServerLinkHelper(String baseUrl) {
        if (!baseUrl.equals(TestProperties.getBaseUrl())) {
            throw new IllegalArgumentException("Links are kept by the server at " + TestProperties.getBaseUrl() + ", not " + baseUrl);
        }
    }

    public void removeAllLinks() {
        store.all(LINKS, JsonNode.class).keySet().forEach(groupId -> store.delete(LINKS, groupId));
    }

    /** Links the wiki to the chat group on the chat service at {@code chatUrl}, replacing that group's link. */
    public void installLink(String chatUrl, String groupId, String groupName, String oauthId, String oauthSecret,
            String systemUsername, String systemPassword, String addonToken, String systemToken) {
        store.put(LINKS, groupId, Map.of("chatUrl", chatUrl, "groupId", groupId, "groupName", groupName,
                "oauthId", oauthId, "oauthSecret", oauthSecret, "systemUsername", systemUsername,
                "systemPassword", systemPassword, "addonToken", addonToken, "systemToken", systemToken));
    }
}
