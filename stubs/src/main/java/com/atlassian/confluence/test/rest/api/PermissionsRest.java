// Replacement of the outside test library's permissions component of a REST session: anonymous use and space permissions.
package com.atlassian.confluence.test.rest.api;

import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.people.Subject;
import com.atlassian.confluence.api.model.people.User;
import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;
import stubs.client.JsonClient;

public class PermissionsRest {
    private final JsonClient http;

    PermissionsRest(JsonClient http) {
        this.http = http;
    }

    public void enableAnonymousUseConfluence() {
        http.send("PUT", "/rest/stand-in/anonymous-use", true);
    }

    public void disableAnonymousUseConfluence() {
        http.send("PUT", "/rest/stand-in/anonymous-use", false);
    }

    /** Grants the permissions in the space to a user or (for an Anonymous subject) to anonymous users. */
    public void addSpacePermissions(Space space, Subject subject, SpacePermission... permissions) {
        send("PUT", space, subject, permissions);
    }

    public void removeSpacePermissions(Space space, Subject subject, SpacePermission... permissions) {
        send("DELETE", space, subject, permissions);
    }

    private void send(String method, Space space, Subject subject, SpacePermission[] permissions) {
        String subjectKey = subject instanceof User ? "user:" + ((User) subject).getUsername() : "anonymous";
        for (SpacePermission permission : permissions) {
            http.send(method, JsonClient.path("/rest/stand-in/space", space.getKey(), "permission", permission, subjectKey), null);
        }
    }
}
