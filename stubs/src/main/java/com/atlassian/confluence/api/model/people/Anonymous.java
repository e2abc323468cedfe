// Replacement of the outside library class Anonymous: the subject of anonymous permissions.
package com.atlassian.confluence.api.model.people;

public final class Anonymous implements Subject {
    /** The stand-in shows no display name, so the argument is not kept. */
    public Anonymous(String displayName) {
    }
}
