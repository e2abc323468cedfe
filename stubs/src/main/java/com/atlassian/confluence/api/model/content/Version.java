// Replacement of the outside library class Version: the version number of a piece of content.
package com.atlassian.confluence.api.model.content;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE)
public final class Version {
    /**
     * Only the number is kept; the library's Version also has author, time, message and minorEdit.
     */
    private int number;

    private Version() {
    }

    public static VersionBuilder builder() {
        return new VersionBuilder();
    }

    public int getNumber() {
        return number;
    }

    public static final class VersionBuilder {
        private final Version version = new Version();

        public VersionBuilder number(int number) {
            version.number = number;
            return this;
        }

        public Version build() {
            Version copy = new Version();
            copy.number = version.number;
            return copy;
        }
    }
}
