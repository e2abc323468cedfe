// Replacement of the outside library class Label: a label's name and id.
package com.atlassian.confluence.api.model.content;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Label {
    /**
     * No prefix is kept, unlike the library's Label, which has one besides name and id.
     */
    private String label;
    private String id;

    private Label() {
    }

    public static LabelBuilder builder(String name) {
        return new LabelBuilder(name);
    }

    /** The label's name. */
    public String getLabel() {
        return label;
    }

    public static final class LabelBuilder {
        private final String name;
        private String id;

        private LabelBuilder(String name) {
            this.name = name;
        }

        public LabelBuilder id(String id) {
            this.id = id;
            return this;
        }

        public Label build() {
            Label label = new Label();
            label.label = name;
            label.id = id;
            return label;
        }
    }
}
