// Replacement of the outside test library's user component of a remote-call session: users, groups, global permissions.
package com.atlassian.confluence.test.rpc.api;

import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission;
import stubs.client.JsonClient;

public class UserComponent {
    private static final String USER = "/rest/stand-in/user";
    private static final String GROUP = "/rest/stand-in/group";

    private final JsonClient http;

    UserComponent(JsonClient http) {
        this.http = http;
    }

    public void createUser(UserWithDetails user) {
        http.send("POST", USER, user);
    }

    public void deleteUser(UserWithDetails user) {
        http.send("DELETE", JsonClient.path(USER, user.getUsername()), null);
    }

    public void createGroup(String group) {
        http.send("PUT", JsonClient.path(GROUP, group), null);
    }

    public void addUserToGroup(UserWithDetails user, String group) {
        http.send("PUT", JsonClient.path(GROUP, group, "member", user.getUsername()), null);
    }

    public void grantGlobalPermission(GlobalPermission permission, UserWithDetails user) {
        http.send("PUT", JsonClient.path(USER, user.getUsername(), "permission", permission), null);
    }
}
