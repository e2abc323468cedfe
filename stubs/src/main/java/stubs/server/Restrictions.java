// Plain stand-in of the wiki server: content restrictions (who alone may view or edit content), their checks and their dialog.
package stubs.server;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.permissions.OperationKey;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static com.atlassian.confluence.api.model.permissions.OperationKey.READ;
import static com.atlassian.confluence.api.model.permissions.OperationKey.UPDATE;
import static stubs.server.Pages.escape;

/** Once content has restrictions for an operation, only the users named there (and administrators) may do it. */
final class Restrictions {
    private final State state;
    /** Content id to operation to the usernames allowed it. */
    private final Map<Long, Map<OperationKey, Set<String>>> restrictions = new HashMap<>();

    Restrictions(State state) {
        this.state = state;
    }

    /** The live usernames allowed {@code operation} on the content. */
    private Set<String> users(long id, OperationKey operation) {
        return restrictions.computeIfAbsent(id, i -> new EnumMap<>(OperationKey.class))
                .computeIfAbsent(operation, o -> new LinkedHashSet<>());
    }

    /** Comments and attachments follow the restrictions of their container. */
    boolean permits(String user, Content content, OperationKey operation) {
        Set<String> allowed = users((content.getContainer() != null ? content.getContainer() : content).getId().asLong(), operation);
        return allowed.isEmpty() || state.isAdmin(user) || allowed.contains(user);
    }

    void change(boolean add, long id, OperationKey operation, String username) {
        if (add) {
            users(id, operation).add(username);
        } else {
            users(id, operation).remove(username);
        }
    }

    private String mode(long id) {
        return !users(id, READ).isEmpty() ? "EDIT_AND_VIEW" : !users(id, UPDATE).isEmpty() ? "EDIT" : "NONE";
    }

    /** The restrictions icon of the view page, locked while viewing is restricted, and the hidden dialog it opens. */
    String iconAndDialog(String context, long id) {
        String mode = mode(id);
        StringBuilder rows = new StringBuilder("<tr><th>User</th><th>Restriction</th><th>Keep</th></tr>");
        for (OperationKey operation : OperationKey.values()) {
            for (String name : users(id, operation)) {
                rows.append("<tr data-username=\"").append(escape(name)).append("\" data-operation=\"").append(operation)
                        .append("\"><td>").append(escape(name)).append("</td><td>").append(operation)
                        .append("</td><td><input type=\"checkbox\" name=\"")
                        .append(operation).append(':').append(escape(name)).append("\" checked></td></tr>");
            }
        }
        StringBuilder options = new StringBuilder();
        for (String option : new String[] {"NONE", "EDIT", "EDIT_AND_VIEW"}) {
            options.append("<option value=\"").append(option).append(option.equals(mode) ? "\" selected>" : "\">").append(option).append("</option>");
        }
        return "<a id=\"content-metadata-page-restrictions\" href=\"#\""
                + " class=\"aui-icon aui-iconfont-" + (mode.equals("EDIT_AND_VIEW") ? "locked" : "unlocked")
                + "\" onclick=\"document.getElementById('update-page-restrictions-dialog').style.display = 'block'; return false;\">Restrictions</a>"
                + "<form id=\"update-page-restrictions-dialog\" style=\"display:none\" method=\"post\""
                + " action=\"" + context + "/pages/dosetrestrictions.action\""
                + " onchange=\"document.getElementById('page-restrictions-dialog-save-button').disabled = false;\">"
                + "<input type=\"hidden\" name=\"pageId\" value=\"" + id + "\"><input type=\"hidden\" name=\"current-mode\" value=\"" + mode + "\">"
                + "<select id=\"page-restrictions-dialog-selector\" name=\"mode\">" + options + "</select>"
                + "<table id=\"page-restrictions-table\">" + rows + "</table>"
                + "<label><input id=\"page-restrictions-add-view\" type=\"checkbox\" name=\"add-view\"> Restrict viewing to me</label>"
                + "<button id=\"page-restrictions-dialog-save-button\" type=\"submit\" disabled>Apply</button></form>";
    }

    /**
     * Saves the dialog: the ticked entries stay, "add-view" adds a view restriction for the user, and a changed mode
     * clears (NONE), limits editing to the user and drops view restrictions (EDIT), or limits both to the user (EDIT_AND_VIEW).
     */
    void save(Call call, String user, long id) {
        for (OperationKey operation : OperationKey.values()) {
            users(id, operation).removeIf(name -> call.param(operation + ":" + name) == null);
        }
        if (call.param("add-view") != null) {
            users(id, READ).add(user);
        }
        String mode = call.param("mode");
        if (mode != null && !mode.equals(call.param("current-mode"))) {
            if (!mode.equals("EDIT_AND_VIEW")) {
                users(id, READ).clear();
            }
            if (mode.equals("NONE")) {
                users(id, UPDATE).clear();
            } else {
                users(id, UPDATE).add(user);
            }
            if (mode.equals("EDIT_AND_VIEW")) {
                users(id, READ).add(user);
            }
        }
    }
}
