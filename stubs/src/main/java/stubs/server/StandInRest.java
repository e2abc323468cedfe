// Plain stand-in of the wiki server: its own JSON endpoints (/rest/stand-in/...) for users, groups, permissions and the JSON store.
package stubs.server;

import com.atlassian.confluence.api.model.permissions.OperationKey;
import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission;
import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

final class StandInRest {
    private final State state;

    StandInRest(State state) {
        this.state = state;
    }

    /**
     * Path segments below rest/stand-in: store/BUCKET[/KEY] (anyone); admins only: anonymous-use, user[/NAME[/permission/P]],
     * group/NAME[/member/USER], space/KEY/permission/P/SUBJECT (SUBJECT: user:NAME, group:NAME or anonymous),
     * read-only, content/ID/restriction/OPERATION/USER.
     */
    void handle(Call call) throws IOException {
        String user = call.restUser(state);
        String name = call.segment(3);
        if ("store".equals(call.segment(2))) {
            store(call, name, call.segment(4));
            return;
        }
        if (!state.isAdmin(user)) {
            throw new Call.Failure(user == null ? 401 : 403, "Only administrators may call " + call.path);
        }
        String route = call.method + " " + call.segment(2) + (name == null ? "" : "/NAME") + (call.segment(4) == null ? "" : "/" + call.segment(4));
        switch (route) {
            case "PUT anonymous-use":
                state.anonymousUse = call.read(Boolean.class);
                break;
            case "PUT read-only":
                state.readOnly = call.read(Boolean.class);
                break;
            case "PUT content/NAME/restriction":
            case "DELETE content/NAME/restriction":
                state.restrictions.change(call.method.equals("PUT"), state.content.viewable(user, Long.parseLong(name)).getId().asLong(),
                        OperationKey.valueOf(call.segment(5)), existingUser(call.segment(6)));
                break;
            case "POST user":
                UserWithDetails created = call.read(UserWithDetails.class);
                if (created.getUsername() == null || state.users.putIfAbsent(created.getUsername(), created) != null) {
                    throw new Call.Failure(400, "Username missing or taken: " + created.getUsername());
                }
                state.globalPermissions.put(created.getUsername(), EnumSet.noneOf(GlobalPermission.class));
                break;
            case "DELETE user/NAME":
                state.deleteUser(name);
                break;
            case "PUT user/NAME/permission":
                existingUser(name);
                state.globalPermissions.get(name).add(GlobalPermission.valueOf(call.segment(5)));
                break;
            case "PUT group/NAME":
                state.groups.putIfAbsent(name, new LinkedHashSet<>());
                break;
            case "PUT group/NAME/member":
                if (!state.groups.containsKey(name)) {
                    throw new Call.Failure(404, "No group " + name);
                }
                state.groups.get(name).add(existingUser(call.segment(5)));
                break;
            case "PUT space/NAME/permission":
            case "DELETE space/NAME/permission":
                spacePermission(call, name, SpacePermission.valueOf(call.segment(5)), call.segment(6));
                break;
            default:
                throw new Call.Failure(404, "No such resource: " + call.method + " " + call.path);
        }
        call.json(null);
    }

    private void spacePermission(Call call, String spaceKey, SpacePermission permission, String subject) {
        if (!state.spaces.containsKey(spaceKey)) {
            throw new Call.Failure(404, "No space with key " + spaceKey);
        }
        if (subject == null || !(subject.equals(State.ANONYMOUS) || subject.startsWith("group:")
                || subject.startsWith("user:") && state.users.containsKey(subject.substring(5)))) {
            throw new Call.Failure(400, "Unknown subject " + subject);
        }
        if (call.method.equals("PUT")) {
            state.permissions(spaceKey, subject).add(permission);
        } else {
            state.permissions(spaceKey, subject).remove(permission);
        }
    }

    private String existingUser(String name) {
        if (!state.users.containsKey(name)) {
            throw new Call.Failure(404, "No user " + name);
        }
        return name;
    }

    private void store(Call call, String bucket, String key) throws IOException {
        Map<String, JsonNode> values = state.store.computeIfAbsent(bucket, b -> new LinkedHashMap<>());
        if (key == null && call.method.equals("GET")) {
            call.json(values);
        } else if (key != null && call.method.equals("GET")) {
            if (!values.containsKey(key)) {
                throw new Call.Failure(404, "Nothing stored under " + bucket + "/" + key);
            }
            call.json(values.get(key));
        } else if (key != null && call.method.equals("PUT")) {
            values.put(key, call.read(JsonNode.class));
            call.json(null);
        } else if (key != null && call.method.equals("DELETE")) {
            values.remove(key);
            call.json(null);
        } else {
            throw new Call.Failure(405, call.method + " is not allowed on " + call.path);
        }
    }
}
