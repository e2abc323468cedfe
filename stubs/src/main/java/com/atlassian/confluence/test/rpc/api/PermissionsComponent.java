// Replacement of the outside test library's permissions component of a remote-call session: content restrictions.
package com.atlassian.confluence.test.rpc.api;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.id.ContentId;
import com.atlassian.confluence.api.model.permissions.OperationKey;
import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import stubs.client.JsonClient;

/**
 * A content permission names a user allowed an operation; once content has one for an operation,
 * only the users named for it (and administrators) may do it.
 */
public class PermissionsComponent {
    private final JsonClient http;

    PermissionsComponent(JsonClient http) {
        this.http = http;
    }

    public void grantContentPermission(Content content, UserWithDetails user, OperationKey operation) {
        send("PUT", content.getId(), operation, user);
    }

    public void revokeContentPermission(UserWithDetails user, OperationKey operation, ContentId id) {
        send("DELETE", id, operation, user);
    }

    private void send(String method, ContentId id, OperationKey operation, UserWithDetails user) {
        http.send(method, JsonClient.path("/rest/stand-in/content", id, "restriction", operation, user.getUsername()), null);
    }
}
