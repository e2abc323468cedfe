// Replacement of the outside library class ContentId: the numeric id of a piece of content.
package com.atlassian.confluence.api.model.content.id;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public final class ContentId {
    /** The id of no content. */
    public static final ContentId UNSET = new ContentId(0);

    private final long id;

    private ContentId(long id) {
        this.id = id;
    }

    public static ContentId of(long id) {
        return new ContentId(id);
    }

    @JsonCreator
    public static ContentId deserialise(String id) {
        return of(Long.parseLong(id));
    }

    @JsonValue
    public String serialise() {
        return Long.toString(id);
    }

    public long asLong() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContentId && ((ContentId) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return serialise();
    }
}
