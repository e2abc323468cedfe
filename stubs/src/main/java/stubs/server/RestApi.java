// Plain stand-in of the wiki server: the JSON REST API of content (/rest/api/content), spaces (/rest/api/space) and users (/rest/api/user).
package stubs.server;

import com.atlassian.confluence.api.model.content.AttachmentUpload;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentStatus;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class RestApi {
    private final State state;

    RestApi(State state) {
        this.state = state;
    }

    /** Path segments: rest, api, content|space|user, [id|key], [child/attachment | label]. */
    void handle(Call call) throws IOException {
        String user = call.restUser(state);
        String id = call.segment(3);
        String route = call.method + " " + call.segment(2) + (id == null ? "" : "/ID") + (call.segment(4) == null ? "" : "/" + call.segment(4));
        ContentStore store = state.content;
        switch (route) {
            case "GET content":
                call.json(store.find(call.param("spaceKey"), call.param("title"), enumParam(call, "type", ContentType.class),
                        call.param("status") == null ? ContentStatus.CURRENT : enumParam(call, "status", ContentStatus.class))
                        .stream().filter(c -> store.canView(user, c)).map(store::view).collect(Collectors.toList()));
                break;
            case "POST content":
                call.json(store.create(user, call.read(Content.class)));
                break;
            case "GET content/ID":
                Content found = store.view(store.viewable(user, Long.parseLong(id)));
                // The stand-in keeps no metadata of content, so expanded metadata is empty.
                call.json(String.valueOf(call.param("expand")).contains("metadata") ? Content.builder(found).metadata(Map.of()).build() : found);
                break;
            case "PUT content/ID":
                call.json(store.update(user, Long.parseLong(id), call.read(Content.class)));
                break;
            case "POST content/ID/child":
                if (!"attachment".equals(call.segment(5))) {
                    throw new Call.Failure(404, "No such resource: " + call.method + " " + call.path);
                }
                List<Content> attached = new ArrayList<>();
                for (AttachmentUpload upload : call.read(AttachmentUpload[].class)) {
                    attached.add(store.attach(user, Long.parseLong(id), upload));
                }
                call.json(attached);
                break;
            case "POST content/ID/label":
                call.json(Labels.add(state, call, user, Long.parseLong(id)));
                break;
            // Deletes the content with its comments and attachments at once, where the wiki's REST
            // API moves current content to the trash and purges only content that is already
            // trashed.
            case "DELETE content/ID":
                store.delete(user, Long.parseLong(id));
                call.json(null);
                break;
            case "GET space":
                call.json(state.spaces.values().stream().filter(s -> state.may(user, s.getKey(), SpacePermission.VIEW))
                        .collect(Collectors.toList()));
                break;
            case "POST space":
                call.json(createSpace(user, call.read(Space.class)));
                break;
            case "GET space/ID":
                if (!state.may(user, id, SpacePermission.VIEW)) {
                    throw new Call.Failure(404, "No space with key " + id);
                }
                call.json(state.spaces.get(id));
                break;
            // Removes the space, its permissions and its content at once, where the wiki's REST
            // API deletes a space as a long-running task and answers with that task's status.
            case "DELETE space/ID":
                if (!state.may(user, id, SpacePermission.ADMINISTER)) {
                    throw new Call.Failure(403, "No permission to delete space " + id);
                }
                state.spaces.remove(id);
                state.spacePermissions.remove(id);
                store.deleteSpace(id);
                call.json(null);
                break;
            case "GET user":
                call.json(user(call.param("username")));
                break;
            default:
                throw new Call.Failure(404, "No such resource: " + call.method + " " + call.path);
        }
    }

    /** A stored user as the user resource answers it: name, display name and the key the server gave it. */
    private Map<String, String> user(String username) {
        UserWithDetails stored = username == null ? null : state.users.get(username);
        if (stored == null) {
            throw new Call.Failure(404, "No user " + username);
        }
        // The answer holds only these four fields, where the wiki's user resource also carries a
        // profile picture and links.
        return Map.of("type", "known", "username", username, "displayName", stored.getFullName(), "userKey", state.userKey(username));
    }

    /** Stores the space; its creator gets every space permission. */
    private Space createSpace(String user, Space space) {
        if (user == null) {
            throw new Call.Failure(401, "Log in to create a space");
        }
        if (space.getKey() == null || space.getKey().isEmpty() || state.spaces.containsKey(space.getKey())) {
            throw new Call.Failure(400, "Space key missing or taken: " + space.getKey());
        }
        state.spaces.put(space.getKey(), space);
        state.permissions(space.getKey(), "user:" + user).addAll(EnumSet.allOf(SpacePermission.class));
        return space;
    }

    private static <E extends Enum<E>> E enumParam(Call call, String name, Class<E> type) {
        return call.param(name) == null ? null : Enum.valueOf(type, call.param(name).toUpperCase());
    }
}
