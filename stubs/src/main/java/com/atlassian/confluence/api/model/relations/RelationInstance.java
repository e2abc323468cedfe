// Replacement of the outside library class RelationInstance: one relation of a kind between a source and a target.
package com.atlassian.confluence.api.model.relations;

/**
 * Holds source, descriptor and target; the builder wraps one ready instance, which every build
 * call returns.
 */
public final class RelationInstance<S, T> {
    private final S source;
    private final RelationDescriptor<S, T> descriptor;
    private final T target;

    private RelationInstance(S source, RelationDescriptor<S, T> descriptor, T target) {
        this.source = source;
        this.descriptor = descriptor;
        this.target = target;
    }

    public static <S, T> Builder<S, T> builder(S source, RelationDescriptor<S, T> descriptor, T target) {
        return new Builder<>(new RelationInstance<>(source, descriptor, target));
    }

    public S getSource() {
        return source;
    }

    public RelationDescriptor<S, T> getRelationDescriptor() {
        return descriptor;
    }

    public T getTarget() {
        return target;
    }

    public static final class Builder<S, T> {
        private final RelationInstance<S, T> relation;

        private Builder(RelationInstance<S, T> relation) {
            this.relation = relation;
        }

        public RelationInstance<S, T> build() {
            return relation;
        }
    }
}
