// Replacement of the outside library class Expansion: a property to expand, with nested expansions.
package com.atlassian.confluence.api.model;

import java.util.ArrayList;
import java.util.List;

public final class Expansion {
    private final String propertyName;
    private final Expansions subExpansions;

    public Expansion(String propertyName) {
        this(propertyName, new Expansions());
    }

    public Expansion(String propertyName, Expansions subExpansions) {
        this.propertyName = propertyName;
        this.subExpansions = subExpansions;
    }

    /** The dotted paths this expansion names, e.g. "metadata.frontend.spaFriendly". */
    public List<String> toPaths() {
        List<String> paths = new ArrayList<>();
        for (Expansion sub : subExpansions.expansions) {
            for (String path : sub.toPaths()) {
                paths.add(propertyName + "." + path);
            }
        }
        if (paths.isEmpty()) {
            paths.add(propertyName);
        }
        return paths;
    }
}
