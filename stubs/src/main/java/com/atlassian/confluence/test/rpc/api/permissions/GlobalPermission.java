// Replacement of the outside test library enum GlobalPermission: site-wide permissions of a user.
package com.atlassian.confluence.test.rpc.api.permissions;

public enum GlobalPermission {
    SYSTEM_ADMIN, CONFLUENCE_ADMIN, CAN_USE
}
