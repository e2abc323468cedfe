// Replacement of the outside library class Space: a space's key and name.
package com.atlassian.confluence.api.model.content;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Space {
    private String key;
    /**
     * The name is serialised but has no getter here; the library's Space offers getName.
     */
    private String name;

    private Space() {
    }

    public static SpaceBuilder builder() {
        return new SpaceBuilder();
    }

    public String getKey() {
        return key;
    }

    public static final class SpaceBuilder {
        private String key;
        private String name;

        public SpaceBuilder key(String key) {
            this.key = key;
            return this;
        }

        public SpaceBuilder name(String name) {
            this.name = name;
            return this;
        }

        public Space build() {
            Space space = new Space();
            space.key = key;
            space.name = name;
            return space;
        }
    }
}
