// Replacement of the outside library class Content: a page, blog post, comment or attachment, built with ContentBuilder.
package com.atlassian.confluence.api.model.content;

import com.atlassian.confluence.api.model.content.id.ContentId;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Content {
    private ContentId id;
    private ContentType type;
    private ContentStatus status;
    private String title;
    private Space space;
    private Version version;
    /**
     * The body is one string, with its representation held in a separate field, whereas the
     * library's Content holds a map from each representation to its body.
     */
    private String body;
    private ContentRepresentation representation;
    private Content container;
    private Content parent;
    private Map<String, Object> metadata;
    private History history;

    private Content() {
    }

    public static ContentBuilder builder() {
        return new ContentBuilder();
    }

    /** A builder starting from a copy of {@code content}. */
    public static ContentBuilder builder(Content content) {
        ContentBuilder builder = new ContentBuilder();
        copy(content, builder.content);
        return builder;
    }

    public static ContentBuilder builder(ContentType type) {
        return builder().type(type);
    }

    private static void copy(Content from, Content to) {
        to.id = from.id;
        to.type = from.type;
        to.status = from.status;
        to.title = from.title;
        to.space = from.space;
        to.version = from.version;
        to.body = from.body;
        to.representation = from.representation;
        to.container = from.container;
        to.parent = from.parent;
        to.metadata = from.metadata;
        to.history = from.history;
    }

    public ContentId getId() {
        return id;
    }

    public ContentType getType() {
        return type;
    }

    public ContentStatus getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public Space getSpace() {
        return space;
    }

    public Version getVersion() {
        return version;
    }

    /** The body's value, in the storage format once the server has stored it. */
    public String getBody() {
        return body;
    }

    public ContentRepresentation getRepresentation() {
        return representation;
    }

    /** The page or blog post a comment or attachment belongs to. */
    public Content getContainer() {
        return container;
    }

    /** The parent page of a page, or the comment a reply answers. */
    public Content getParent() {
        return parent;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public History getHistory() {
        return history;
    }

    /** What the server says about the content's history. */
    @JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE)
    public static final class History {
        private boolean latest;

        private History() {
        }

        public History(boolean latest) {
            this.latest = latest;
        }

        /** Whether this is the latest published version (false for a draft). */
        public boolean isLatest() {
            return latest;
        }
    }

    public static final class ContentBuilder {
        private final Content content = new Content();

        private ContentBuilder() {
        }

        public ContentBuilder id(ContentId id) {
            content.id = id;
            return this;
        }

        public ContentBuilder type(ContentType type) {
            content.type = type;
            return this;
        }

        public ContentBuilder status(ContentStatus status) {
            content.status = status;
            return this;
        }

        public ContentBuilder title(String title) {
            content.title = title;
            return this;
        }

        public ContentBuilder space(Space space) {
            content.space = space;
            return this;
        }

        public ContentBuilder version(Version version) {
            content.version = version;
            return this;
        }

        public ContentBuilder body(String value, ContentRepresentation representation) {
            content.body = value;
            content.representation = representation;
            return this;
        }

        public ContentBuilder container(Content container) {
            content.container = container;
            return this;
        }

        public ContentBuilder parent(Content parent) {
            content.parent = parent;
            return this;
        }

        public ContentBuilder metadata(Map<String, Object> metadata) {
            content.metadata = metadata;
            return this;
        }

        public ContentBuilder history(History history) {
            content.history = history;
            return this;
        }

        public Content build() {
            Content built = new Content();
            copy(content, built);
            return built;
        }
    }
}
