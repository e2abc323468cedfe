// Plain stand-in of the wiki server: the browser pages of content (view, restricted view, editor and its save, attachments list).
package stubs.server;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentStatus;
import com.atlassian.confluence.api.model.content.ContentType;

import java.io.IOException;
import java.util.List;

import static stubs.server.Pages.escape;

final class ContentPages {
    private final State state;
    private final Pages pages;

    ContentPages(State state, Pages pages) {
        this.state = state;
        this.pages = pages;
    }

    /** Answers the content pages; false for any other path. */
    boolean handle(Call call, String user) throws IOException {
        boolean view = call.path.equals("/pages/viewpage.action") || call.path.startsWith("/display/");
        boolean edit = call.path.equals("/pages/editpage.action") || call.path.equals("/pages/editorcontent.action")
                || call.path.equals("/pages/doeditpage.action");
        if (!view && !edit && !call.path.equals("/pages/viewpageattachments.action")) {
            return false;
        }
        Content content = allowed(call, user, edit);
        if (content == null) {
            return true;
        }
        long id = content.getId().asLong();
        String ctx = call.context;
        switch (view ? "/pages/viewpage.action" : call.path) {
            case "/pages/viewpage.action":
                call.html(200, pages.layout(call, user, content.getTitle(), "<meta name=\"ajs-page-id\" content=\"" + id + "\">"
                        + "<meta name=\"ajs-space-key\" content=\"" + escape(content.getSpace().getKey()) + "\">",
                        "<h1 id=\"title-text\">" + escape(content.getTitle()) + "</h1>"
                        + "<div id=\"main-content\" class=\"wiki-content\">" + content.getBody() + "</div>"
                        + (state.content.canEdit(user, content) ? "<a id=\"editPageLink\" href=\"" + ctx + "/pages/editpage.action?pageId=" + id + "\">Edit</a> " : "")
                        + "<a id=\"view-attachments-link\" href=\"" + ctx + "/pages/viewpageattachments.action?pageId=" + id + "\">Attachments</a>"));
                break;
            case "/pages/editpage.action":
                call.html(200, pages.layout(call, user, "Edit - " + content.getTitle(), "",
                        "<form id=\"editpageform\" method=\"post\" action=\"" + ctx + "/pages/doeditpage.action\">"
                        + "<input type=\"hidden\" name=\"pageId\" value=\"" + id + "\">"
                        + "<input id=\"content-title\" name=\"title\" type=\"text\" value=\"" + escape(content.getTitle()) + "\">"
                        + "<textarea id=\"wysiwygTextarea\" name=\"content\" style=\"display:none\">" + escape(content.getBody()) + "</textarea>"
                        + "<iframe id=\"wysiwygTextarea_ifr\" src=\"" + ctx + "/pages/editorcontent.action?pageId=" + id + "\"></iframe>"
                        + "<button id=\"rte-button-publish\" type=\"button\" onclick=\"document.getElementById('wysiwygTextarea').value"
                        + " = document.getElementById('wysiwygTextarea_ifr').contentWindow.document.body.innerHTML;"
                        + " document.getElementById('editpageform').submit();\">Publish</button>"
                        + "<a id=\"rte-button-cancel\" href=\"" + ctx + "/pages/viewpage.action?pageId=" + id + "\">Close</a></form>"));
                break;
            case "/pages/editorcontent.action":
                call.html(200, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head>"
                        + "<body id=\"tinymce\" class=\"mce-content-body\" contenteditable=\"true\">" + content.getBody() + "</body></html>");
                break;
            case "/pages/doeditpage.action":
                state.content.update(user, id, Content.builder().title(call.param("title")).status(ContentStatus.CURRENT)
                        .body(call.param("content"), ContentRepresentation.STORAGE).build());
                call.redirect("/pages/viewpage.action?pageId=" + id);
                break;
            default:
                StringBuilder rows = new StringBuilder();
                for (Content attachment : state.content.children(id, ContentType.ATTACHMENT)) {
                    rows.append("<tr class=\"attachment-row\" data-attachment-id=\"").append(attachment.getId().asLong())
                            .append("\"><td><a class=\"filename\">").append(escape(attachment.getTitle())).append("</a></td></tr>");
                }
                call.html(200, pages.layout(call, user, "Attachments - " + content.getTitle(), "",
                        "<h1>Attachments</h1><table id=\"attachments\">" + rows + "</table>"));
        }
        return true;
    }

    /**
     * The content named by pageId (or spaceKey and title, or /display/KEY/TITLE) if the user may view (or edit) it.
     * Otherwise answers the call (not found, login redirect for anonymous, restricted page) and returns null.
     */
    private Content allowed(Call call, String user, boolean edit) throws IOException {
        Content content;
        if (call.param("pageId") != null) {
            content = state.content.get(Long.parseLong(call.param("pageId")));
        } else {
            boolean display = call.path.startsWith("/display/");
            String key = display ? call.segment(1) : call.param("spaceKey");
            String title = display ? call.segment(2) : call.param("title");
            List<Content> found = state.content.find(key, title, ContentType.PAGE, ContentStatus.CURRENT);
            found.addAll(state.content.find(key, title, ContentType.BLOG_POST, ContentStatus.CURRENT));
            content = key == null || title == null || found.isEmpty() ? null : found.get(0);
        }
        if (content == null) {
            pages.notFound(call, user);
        } else if (edit ? state.content.canEdit(user, content) : state.content.canView(user, content)) {
            return content;
        } else if (user == null) {
            pages.toLogin(call);
        } else {
            call.html(200, pages.layout(call, user, "Page Not Found", "", "<div id=\"page-restricted-container\"><h1>Page Not Found</h1>"
                    + "<p>The page you are looking for does not exist, or you do not have permission to view it.</p></div>"));
        }
        return null;
    }
}
