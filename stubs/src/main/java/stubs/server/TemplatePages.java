// Plain stand-in of the wiki server: the browser pages of the page templates kept in its store (list, view, editor, variables form).
package stubs.server;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentStatus;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.model.content.Space;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.Pages.escape;

/** Templates are the values of the store's bucket "page-templates": id, name, content (storage format) and spaceKey (null: global). */
final class TemplatePages {
    /** A template variable in the content, with its name in group 1. */
    private static final Pattern VARIABLE = Pattern.compile("<var\\b[^>]*\\bdata-variable-name=\"([^\"]*)\"[^>]*>.*?</var>", Pattern.DOTALL);

    private final State state;
    private final Pages pages;

    TemplatePages(State state, Pages pages) {
        this.state = state;
        this.pages = pages;
    }

    /** Answers the template pages; false for any other path. */
    boolean handle(Call call, String user) throws IOException {
        boolean list = call.path.equals("/admin/listpagetemplates.action");
        if (!list && !call.path.startsWith("/pages/templates/") && !call.path.equals("/pages/createpage-entervariables.action")
                && !call.path.equals("/pages/createpagefromtemplate.action")) {
            return false;
        }
        if (user == null) {
            pages.toLogin(call);
            return true;
        }
        JsonNode template = list ? null : templates().get(String.valueOf(call.param(call.path.startsWith("/pages/templates/") ? "entityId" : "templateId")));
        if (!list && template == null) {
            pages.notFound(call, user);
            return true;
        }
        String ctx = call.context;
        // The list, view and edit pages check nothing beyond sign-in, so any signed-in user can
        // list, view and edit global templates here, whereas Confluence lets only its
        // administrators manage global templates.
        switch (call.path) {
            case "/admin/listpagetemplates.action":
                StringBuilder rows = new StringBuilder();
                for (JsonNode each : templates().values()) {
                    if (!each.hasNonNull("spaceKey")) {
                        String id = each.path("id").asText();
                        rows.append("<tr><td class=\"template-name\">").append(escape(each.path("name").asText())).append("</td><td>")
                                .append("<a class=\"view-template\" href=\"").append(ctx).append("/pages/templates/viewpagetemplate.action?entityId=")
                                .append(id).append("\">View</a> <a class=\"edit-template\" href=\"").append(ctx)
                                .append("/pages/templates/editpagetemplate.action?entityId=").append(id).append("\">Edit</a></td></tr>");
                    }
                }
                call.html(200, pages.layout(call, user, "Page Templates", "",
                        "<table class=\"page-templates\"><tbody>" + rows + "</tbody></table>"));
                break;
            case "/pages/templates/viewpagetemplate.action":
                call.html(200, pages.layout(call, user, template.path("name").asText(), "",
                        "<h1>" + escape(template.path("name").asText()) + "</h1><div class=\"wiki-content\">" + template.path("content").asText() + "</div>"));
                break;
            case "/pages/templates/editpagetemplate.action":
                call.html(200, pages.layout(call, user, "Edit - " + template.path("name").asText(), "",
                        "<iframe id=\"wysiwygTextarea_ifr\" src=\"" + ctx + "/pages/templates/templatecontent.action?entityId="
                        + template.path("id").asText() + "\"></iframe>"));
                break;
            case "/pages/templates/templatecontent.action":
                call.html(200, Pages.editorDocument(template.path("content").asText()));
                break;
            case "/pages/createpage-entervariables.action":
                StringBuilder fields = new StringBuilder();
                for (String name : variables(template.path("content").asText())) {
                    fields.append("<label>").append(escape(name)).append(" <input type=\"text\" name=\"variableValues.").append(escape(name))
                            .append("\"></label>");
                }
                call.html(200, pages.layout(call, user, "Create from template", "",
                        "<form id=\"entervariables\" method=\"post\" action=\"" + ctx + "/pages/createpagefromtemplate.action\">"
                        + "<input type=\"hidden\" name=\"spaceKey\" value=\"" + escape(String.valueOf(call.param("spaceKey"))) + "\">"
                        + "<input type=\"hidden\" name=\"templateId\" value=\"" + template.path("id").asText() + "\">" + fields
                        + "<input id=\"create-from-template-button\" type=\"submit\" value=\"Next\"></form>"));
                break;
            case "/pages/createpagefromtemplate.action":
                Content created = state.content.create(user, Content.builder(ContentType.PAGE).title(template.path("name").asText())
                        .space(Space.builder().key(call.param("spaceKey")).build()).status(ContentStatus.DRAFT)
                        .body(fill(call, template.path("content").asText()), ContentRepresentation.STORAGE).build());
                call.redirect("/pages/editpage.action?pageId=" + created.getId().asLong());
                break;
            default:
                pages.notFound(call, user);
        }
        return true;
    }

    private Map<String, JsonNode> templates() {
        return state.store.getOrDefault("page-templates", Map.of());
    }

    /** The names of the template's variables, each once, in the order they first appear. */
    private static Set<String> variables(String content) {
        Set<String> names = new LinkedHashSet<>();
        Matcher matcher = VARIABLE.matcher(content);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return names;
    }

    /** The content with each variable replaced by the value entered for it (escaped; empty when none was). */
    private static String fill(Call call, String content) {
        Matcher matcher = VARIABLE.matcher(content);
        StringBuilder filled = new StringBuilder();
        while (matcher.find()) {
            String value = call.param("variableValues." + matcher.group(1));
            matcher.appendReplacement(filled, Matcher.quoteReplacement(escape(value == null ? "" : value)));
        }
        return matcher.appendTail(filled).toString();
    }
}
