// Replacement of the outside library class RelationDescriptor: a kind of relation from a source of type S to a target of type T.
package com.atlassian.confluence.api.model.relations;

public class RelationDescriptor<S, T> {
    private final String relationName;

    protected RelationDescriptor(String relationName) {
        this.relationName = relationName;
    }

    /** The name the stand-in stores relations of this kind under. */
    public String getRelationName() {
        return relationName;
    }
}
