// Replacement of the outside test library class Space (older test API): a space, named by its key.
package com.atlassian.confluence.it;

public class Space {
    /** The space every stand-in starts with. */
    public static final Space TEST = new Space("TST");

    private final String key;

    public Space(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
