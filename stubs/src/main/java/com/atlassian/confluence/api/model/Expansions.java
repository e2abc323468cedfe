// Replacement of the outside library class Expansions: a group of expansions below a property.
package com.atlassian.confluence.api.model;

public final class Expansions {
    final Expansion[] expansions;

    public Expansions(Expansion... expansions) {
        this.expansions = expansions;
    }
}
