// Plain stand-in of the wiki server: the stored content with versions, status, parents and containers, and its permission checks.
package stubs.server;

import com.atlassian.confluence.api.model.content.AttachmentUpload;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentStatus;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.content.Version;
import com.atlassian.confluence.api.model.content.id.ContentId;
import com.atlassian.confluence.api.model.permissions.OperationKey;
import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static com.atlassian.confluence.api.model.content.ContentStatus.CURRENT;
import static com.atlassian.confluence.api.model.content.ContentStatus.DRAFT;
import static com.atlassian.confluence.api.model.content.ContentType.ATTACHMENT;
import static com.atlassian.confluence.api.model.content.ContentType.COMMENT;

/** Stored content keeps its container and parent as bare ids; {@link #view} fills them in. */
final class ContentStore {
    private final State state;
    private final Map<Long, Content> contents = new TreeMap<>();
    /** The uploaded file of each attachment, by the attachment's id. */
    private final Map<Long, AttachmentUpload> files = new HashMap<>();
    private long lastId;

    ContentStore(State state) {
        this.state = state;
    }

    Content get(long id) {
        return contents.get(id);
    }

    /** The uploaded file of an attachment. */
    AttachmentUpload file(long attachmentId) {
        return files.get(attachmentId);
    }

    /** Stores the file as a new attachment of the page or blog post, titled with the file name. */
    Content attach(String user, long containerId, AttachmentUpload upload) {
        Content attachment = create(user, Content.builder(ATTACHMENT).title(upload.getFileName())
                .container(Content.builder().id(ContentId.of(containerId)).build()).build());
        files.put(attachment.getId().asLong(), upload);
        return attachment;
    }

    /** The stored content as the server answers it: container and parent with type and title, and its history. */
    Content view(Content stored) {
        return Content.builder(stored).container(summary(stored.getContainer())).parent(summary(stored.getParent()))
                .history(new Content.History(stored.getStatus() == CURRENT)).build();
    }

    private Content summary(Content ref) {
        Content stored = ref == null ? null : get(ref.getId().asLong());
        return stored == null ? null : Content.builder(stored.getType()).id(stored.getId()).title(stored.getTitle()).build();
    }

    boolean canView(String user, Content content) {
        return state.may(user, content.getSpace().getKey(), SpacePermission.VIEW) && state.restrictions.permits(user, content, OperationKey.READ);
    }

    /**
     * Viewing plus PAGE_EDIT, BLOG_EDIT or COMMENT by type and no edit restriction excluding the user, outside read-only mode;
     * attachments need the edit permission of their container.
     */
    boolean canEdit(String user, Content content) {
        ContentType type = content.getType() == ATTACHMENT ? get(content.getContainer().getId().asLong()).getType() : content.getType();
        SpacePermission edit = type == ContentType.BLOG_POST ? SpacePermission.BLOG_EDIT
                : type == COMMENT ? SpacePermission.COMMENT : SpacePermission.PAGE_EDIT;
        return canView(user, content) && state.may(user, content.getSpace().getKey(), edit)
                && state.restrictions.permits(user, content, OperationKey.UPDATE) && !state.readOnly;
    }

    /** Stores new content as version 1 under a new id; comments and attachments take the space of their container. */
    Content create(String user, Content content) {
        Content container = content.getContainer() == null ? null : existing(content.getContainer(), 400);
        Content parent = content.getParent() == null ? null : existing(content.getParent(), 400);
        Space space = container != null ? container.getSpace()
                : content.getSpace() == null ? null : state.spaces.get(content.getSpace().getKey());
        ContentStatus status = content.getStatus() == null ? CURRENT : content.getStatus();
        if (content.getType() == null || space == null) {
            throw new Call.Failure(400, "Content needs a type and an existing space or container");
        }
        if (container == null && (content.getType() == COMMENT || content.getType() == ATTACHMENT)) {
            throw new Call.Failure(400, "A comment or attachment needs a container");
        }
        if (container == null && (content.getTitle() == null || content.getTitle().isEmpty())) {
            throw new Call.Failure(400, "A page or blog post needs a title");
        }
        if (container == null && status == CURRENT && !find(space.getKey(), content.getTitle(), content.getType(), CURRENT).isEmpty()) {
            throw new Call.Failure(400, "A " + content.getType() + " with this title already exists in " + space.getKey());
        }
        Content stored = Content.builder(content).id(ContentId.of(++lastId)).space(space).status(status)
                .version(Version.builder().number(1).build()).container(ref(container)).parent(ref(parent))
                .body(storage(content), ContentRepresentation.STORAGE).history(null).build();
        if (!canEdit(user, stored)) {
            throw new Call.Failure(403, "No permission to add " + content.getType() + " in " + space.getKey());
        }
        contents.put(lastId, stored);
        return view(stored);
    }

    /**
     * Stores the changed title, body, status and parent as the next version; a draft keeps its number.
     * A version in {@code changes} must be that next number (409 otherwise).
     */
    Content update(String user, long id, Content changes) {
        Content stored = editable(user, id);
        int next = stored.getVersion().getNumber() + (stored.getStatus() == DRAFT ? 0 : 1);
        if (changes.getVersion() != null && changes.getVersion().getNumber() != next) {
            throw new Call.Failure(409, "Version must be " + next + ", not " + changes.getVersion().getNumber());
        }
        Content.ContentBuilder updated = Content.builder(stored).version(Version.builder().number(next).build());
        if (changes.getTitle() != null) {
            updated.title(changes.getTitle());
        }
        if (changes.getBody() != null) {
            updated.body(storage(changes), ContentRepresentation.STORAGE);
        }
        if (changes.getStatus() != null) {
            updated.status(changes.getStatus());
        }
        if (changes.getParent() != null) {
            updated.parent(ref(existing(changes.getParent(), 400)));
        }
        contents.put(id, updated.build());
        return view(contents.get(id));
    }

    /** Deletes the content with its comments and attachments. */
    void delete(String user, long id) {
        editable(user, id);
        contents.remove(id);
        contents.values().removeIf(c -> c.getContainer() != null && c.getContainer().getId().asLong() == id);
        files.keySet().retainAll(contents.keySet());
    }

    void deleteSpace(String spaceKey) {
        contents.values().removeIf(c -> c.getSpace().getKey().equals(spaceKey));
        files.keySet().retainAll(contents.keySet());
    }

    /** Stored content matching every non-null argument, in creation order. */
    List<Content> find(String spaceKey, String title, ContentType type, ContentStatus status) {
        return contents.values().stream()
                .filter(c -> (spaceKey == null || spaceKey.equals(c.getSpace().getKey())) && (title == null || title.equals(c.getTitle()))
                        && (type == null || type == c.getType()) && (status == null || status == c.getStatus()))
                .collect(Collectors.toList());
    }

    /** The comments or attachments of a page or blog post. */
    List<Content> children(long containerId, ContentType type) {
        return contents.values().stream()
                .filter(c -> c.getType() == type && c.getContainer() != null && c.getContainer().getId().asLong() == containerId)
                .collect(Collectors.toList());
    }

    /** The stored content the user may see: 404 when missing or hidden. */
    Content viewable(String user, long id) {
        Content stored = get(id);
        if (stored == null || !canView(user, stored)) {
            throw new Call.Failure(404, "No content with id " + id);
        }
        return stored;
    }

    private Content editable(String user, long id) {
        Content stored = viewable(user, id);
        if (!canEdit(user, stored)) {
            throw new Call.Failure(403, "No permission to change content " + id);
        }
        return stored;
    }

    private Content existing(Content ref, int status) {
        Content stored = ref.getId() == null ? null : get(ref.getId().asLong());
        if (stored == null) {
            throw new Call.Failure(status, "No content with id " + ref.getId());
        }
        return stored;
    }

    private static Content ref(Content content) {
        return content == null ? null : Content.builder().id(content.getId()).build();
    }

    /** The body in the storage format: plain text becomes an escaped paragraph. */
    private static String storage(Content content) {
        String body = Objects.toString(content.getBody(), "");
        return content.getRepresentation() == ContentRepresentation.PLAIN ? "<p>" + Pages.escape(body) + "</p>" : body;
    }
}
