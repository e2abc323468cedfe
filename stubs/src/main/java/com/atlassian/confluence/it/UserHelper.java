// Replacement of the outside test library's user helper (older API): creates users through the administrator's remote calls.
package com.atlassian.confluence.it;

import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.test.rpc.api.ConfluenceRpcClient;
import com.atlassian.confluence.test.rpc.api.UserComponent;
import com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission;

public class UserHelper {
    private final UserComponent users = new ConfluenceRpcClient().getAdminSession().getUserComponent();

    /** Creates the user, who may then log in and use the site. */
    public void createUser(User user) {
        UserWithDetails details = new UserWithDetails(user.getUsername(), user.getPassword(), user.getUsername(),
                user.getUsername() + "@example.com");
        users.createUser(details);
        users.grantGlobalPermission(GlobalPermission.CAN_USE, details);
    }
}
