// Replacement of the outside test library enum SpacePermission: what a user, group or anonymous may do in a space.
package com.atlassian.confluence.test.rpc.api.permissions;

public enum SpacePermission {
    VIEW, PAGE_EDIT, BLOG_EDIT, COMMENT, PAGE_REMOVE, ADMINISTER;

    /** What an ordinary member of a space gets. */
    public static final SpacePermission[] REGULAR_PERMISSIONS = {VIEW, PAGE_EDIT, BLOG_EDIT, COMMENT, PAGE_REMOVE};

    /** The regular permissions plus administering the space. */
    public static final SpacePermission[] ADMIN_PERMISSIONS = values();
}
