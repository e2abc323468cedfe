// Plain stand-in of the wiki server: its in-memory data (users, groups, permissions, spaces, sessions, JSON store) and permission checks.
package stubs.server;

import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.test.api.model.person.UserWithDetails;
import com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission;
import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission.CAN_USE;
import static com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission.CONFLUENCE_ADMIN;
import static com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission.SYSTEM_ADMIN;

/** All of it is used from the server's one dispatcher thread, so nothing is locked. */
final class State {
    static final String ANONYMOUS = "anonymous";

    final Map<String, UserWithDetails> users = new HashMap<>();
    final Map<String, Set<GlobalPermission>> globalPermissions = new HashMap<>();
    /** Group name to member usernames. */
    final Map<String, Set<String>> groups = new HashMap<>();
    final Map<String, Space> spaces = new LinkedHashMap<>();
    /** Space key to subject ("user:NAME", "group:NAME" or "anonymous") to its permissions there. */
    final Map<String, Map<String, Set<SpacePermission>>> spacePermissions = new HashMap<>();
    boolean anonymousUse;
    /** Session cookie value to username. */
    final Map<String, String> sessions = new HashMap<>();
    /** The generic JSON store: bucket to key to value. */
    final Map<String, Map<String, JsonNode>> store = new HashMap<>();
    final ContentStore content = new ContentStore(this);
    final Restrictions restrictions = new Restrictions(this);
    /** Content id to the body its editor was closed with, not yet published. */
    final Map<Long, String> drafts = new HashMap<>();
    /** In read-only mode nobody may change content. */
    boolean readOnly;
    /** Username to the key the server gave the user when first asked. */
    private final Map<String, String> userKeys = new HashMap<>();

    State() {
        addUser("admin", SYSTEM_ADMIN, CONFLUENCE_ADMIN, CAN_USE);
        addUser("sysadmin", SYSTEM_ADMIN, CONFLUENCE_ADMIN, CAN_USE);
        addUser("confadmin", CONFLUENCE_ADMIN, CAN_USE);
        addUser("test", CAN_USE);
        groups.put("confluence-administrators", new LinkedHashSet<>(Arrays.asList("admin", "sysadmin", "confadmin")));
        groups.put("confluence-users", new LinkedHashSet<>(users.keySet()));
        spaces.put("TST", Space.builder().key("TST").name("Test Space").build());
        permissions("TST", "user:admin").addAll(EnumSet.allOf(SpacePermission.class));
        permissions("TST", "user:test").addAll(EnumSet.allOf(SpacePermission.class));
    }

    private void addUser(String name, GlobalPermission... permissions) {
        users.put(name, new UserWithDetails(name, name, name, name + "@example.com"));
        globalPermissions.put(name, EnumSet.copyOf(Arrays.asList(permissions)));
    }

    String userKey(String username) {
        return userKeys.computeIfAbsent(username, name -> UUID.randomUUID().toString().replace("-", ""));
    }

    boolean authenticate(String username, String password) {
        UserWithDetails user = users.get(username);
        return user != null && user.getPassword().equals(password);
    }

    /** The (live) permissions of {@code subject} in the space. */
    Set<SpacePermission> permissions(String spaceKey, String subject) {
        return spacePermissions.computeIfAbsent(spaceKey, k -> new HashMap<>())
                .computeIfAbsent(subject, k -> EnumSet.noneOf(SpacePermission.class));
    }

    boolean isAdmin(String username) {
        Set<GlobalPermission> granted = username == null ? null : globalPermissions.get(username);
        return granted != null && (granted.contains(SYSTEM_ADMIN) || granted.contains(CONFLUENCE_ADMIN));
    }

    /** Whether the user (null: anonymous) holds the permission in the space, itself or through a group. */
    boolean may(String username, String spaceKey, SpacePermission permission) {
        if (!spaces.containsKey(spaceKey)) {
            return false;
        }
        if (username == null) {
            return anonymousUse && permissions(spaceKey, ANONYMOUS).contains(permission);
        }
        if (isAdmin(username) || permissions(spaceKey, "user:" + username).contains(permission)) {
            return true;
        }
        for (Map.Entry<String, Set<String>> group : groups.entrySet()) {
            if (group.getValue().contains(username) && permissions(spaceKey, "group:" + group.getKey()).contains(permission)) {
                return true;
            }
        }
        return false;
    }

    void deleteUser(String username) {
        users.remove(username);
        userKeys.remove(username);
        globalPermissions.remove(username);
        groups.values().forEach(members -> members.remove(username));
        spacePermissions.values().forEach(subjects -> subjects.remove("user:" + username));
        sessions.values().removeIf(username::equals);
    }
}
