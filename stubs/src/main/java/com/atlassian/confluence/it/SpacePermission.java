// Replacement of the outside test library enum SpacePermission (older test API): what a user may do in a space.
package com.atlassian.confluence.it;

/** The names are those of the newer API's permissions, which the stand-in knows. */
public enum SpacePermission {
    VIEW, PAGE_EDIT
}
