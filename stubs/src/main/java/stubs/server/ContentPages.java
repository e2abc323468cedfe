// Plain stand-in of the wiki server: the browser pages of content (view, restricted view, editor, attachments).
package stubs.server;

import com.atlassian.confluence.api.model.content.AttachmentUpload;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentStatus;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;
import com.fasterxml.jackson.databind.JsonNode;
import stubs.client.JsonClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        if (call.path.startsWith("/download/attachments/")) {
            download(call, user);
            return true;
        }
        boolean view = call.path.equals("/pages/viewpage.action") || call.path.startsWith("/display/");
        boolean edit = call.path.equals("/pages/editpage.action") || call.path.equals("/pages/editorcontent.action")
                || call.path.equals("/pages/doeditpage.action") || call.path.equals("/pages/canceleditpage.action")
                || call.path.equals("/pages/dosetrestrictions.action");
        if (!view && !edit && !call.path.equals("/pages/viewpageattachments.action") && !call.path.equals("/pages/like.action")) {
            return false;
        }
        Content content = allowed(call, user, edit);
        if (content == null) {
            return true;
        }
        long id = content.getId().asLong();
        String ctx = call.context;
        String body = state.drafts.getOrDefault(id, content.getBody());
        switch (view ? "/pages/viewpage.action" : call.path) {
            case "/pages/viewpage.action":
                call.html(200, pages.layout(call, user, content.getTitle(), "<meta name=\"ajs-page-id\" content=\"" + id + "\">"
                        + "<meta name=\"ajs-space-key\" content=\"" + escape(content.getSpace().getKey()) + "\">",
                        "<h1 id=\"title-text\">" + escape(content.getTitle()) + "</h1>"
                        + "<div id=\"main-content\" class=\"wiki-content\">" + content.getBody() + "</div>" + likesAndComments(ctx, user, id)
                        + (state.content.canEdit(user, content) ? "<a id=\"editPageLink\" href=\"" + ctx + "/pages/editpage.action?pageId=" + id + "\">Edit</a> " : "")
                        + "<a id=\"view-attachments-link\" href=\"" + ctx + "/pages/viewpageattachments.action?pageId=" + id + "\">Attachments</a>"
                        + state.restrictions.iconAndDialog(ctx, id)));
                break;
            case "/pages/editpage.action":
                call.html(200, pages.layout(call, user, "Edit - " + content.getTitle(), "",
                        "<form id=\"editpageform\" method=\"post\" action=\"" + ctx + "/pages/doeditpage.action\">"
                        + "<input type=\"hidden\" name=\"pageId\" value=\"" + id + "\">"
                        + "<input id=\"content-title\" name=\"title\" type=\"text\" value=\"" + escape(content.getTitle()) + "\">"
                        + "<textarea id=\"wysiwygTextarea\" name=\"content\" style=\"display:none\">" + escape(body) + "</textarea>"
                        + "<iframe id=\"wysiwygTextarea_ifr\" src=\"" + ctx + "/pages/editorcontent.action?pageId=" + id + "\"></iframe>"
                        + "<button id=\"rte-button-publish\" type=\"button\" onclick=\"document.getElementById('wysiwygTextarea').value"
                        + " = document.getElementById('wysiwygTextarea_ifr').contentWindow.document.body.innerHTML;"
                        + " document.getElementById('editpageform').submit();\">Publish</button>"
                        + "<a id=\"rte-button-cancel\" href=\"" + ctx + "/pages/viewpage.action?pageId=" + id + "\""
                        + " onclick=\"document.getElementById('wysiwygTextarea').value"
                        + " = document.getElementById('wysiwygTextarea_ifr').contentWindow.document.body.innerHTML;"
                        + " var form = document.getElementById('editpageform');"
                        + " form.action = '" + ctx + "/pages/canceleditpage.action'; form.submit(); return false;\">Close</a></form>"));
                break;
            case "/pages/editorcontent.action":
                call.html(200, Pages.editorDocument(body));
                break;
            case "/pages/doeditpage.action":
                state.content.update(user, id, Content.builder().title(call.param("title")).status(ContentStatus.CURRENT)
                        .body(call.param("content"), ContentRepresentation.STORAGE).build());
                state.drafts.remove(id);
                call.redirect("/pages/viewpage.action?pageId=" + id);
                break;
            case "/pages/canceleditpage.action":
                if (content.getBody().equals(call.param("content"))) {
                    state.drafts.remove(id);
                } else {
                    state.drafts.put(id, call.param("content"));
                }
                call.redirect("/pages/viewpage.action?pageId=" + id);
                break;
            case "/pages/dosetrestrictions.action":
                state.restrictions.save(call, user, id);
                call.redirect("/pages/viewpage.action?pageId=" + id);
                break;
            case "/pages/like.action":
                like(user, id);
                call.redirect("/pages/viewpage.action?pageId=" + (content.getContainer() == null ? id : content.getContainer().getId().asLong()));
                break;
            default:
                StringBuilder rows = new StringBuilder();
                for (Content attachment : state.content.children(id, ContentType.ATTACHMENT)) {
                    rows.append("<tr class=\"attachment-row\" data-attachment-id=\"").append(attachment.getId().asLong())
                            .append("\"><td><a class=\"filename\" href=\"").append(ctx).append("/download/attachments/").append(id).append('/')
                            .append(URLEncoder.encode(attachment.getTitle(), StandardCharsets.UTF_8)).append("\">")
                            .append(escape(attachment.getTitle())).append("</a></td></tr>");
                }
                call.html(200, pages.layout(call, user, "Attachments - " + content.getTitle(), "",
                        "<h1>Attachments</h1><table id=\"attachments\">" + rows + "</table>"));
        }
        return true;
    }

    /** The content's like button and, below a page or blog post, its comments with theirs. */
    private String likesAndComments(String ctx, String user, long id) {
        StringBuilder html = new StringBuilder("<div id=\"likes-section\">" + likeButton(ctx, user, id) + "</div><div id=\"comments-section\">");
        for (Content comment : state.content.children(id, ContentType.COMMENT)) {
            long commentId = comment.getId().asLong();
            html.append("<div class=\"comment\" id=\"comment-").append(commentId).append("\"><div class=\"comment-content\">")
                    .append(comment.getBody()).append("</div>").append(likeButton(ctx, user, commentId)).append("</div>");
        }
        return html.append("</div>").toString();
    }

    /** A form posting to like.action, labelled by whether the user likes the content already; none for anonymous viewers. */
    private String likeButton(String ctx, String user, long id) {
        return user == null ? "" : "<form method=\"post\" action=\"" + ctx + "/pages/like.action\"><input type=\"hidden\" name=\"pageId\" value=\""
                + id + "\"><button class=\"like-button\" type=\"submit\">" + (likes().containsKey(user + ":" + id) ? "Unlike" : "Like") + "</button></form>";
    }

    /** Likes the content as the user, or takes the like back; kept as RelationService keeps relations of the kind "like". */
    private void like(String user, long id) {
        if (user == null) {
            throw new Call.Failure(401, "Log in to like content");
        }
        if (likes().remove(user + ":" + id) == null) {
            likes().put(user + ":" + id, JsonClient.MAPPER.createObjectNode().put("source", user).put("target", String.valueOf(id)));
        }
    }

    private Map<String, JsonNode> likes() {
        return state.store.computeIfAbsent("like", bucket -> new LinkedHashMap<>());
    }

    /** Answers /download/attachments/CONTAINER_ID/FILE_NAME with the file's bytes and media type. */
    private void download(Call call, String user) throws IOException {
        long containerId = Long.parseLong(call.segment(2));
        state.content.viewable(user, containerId);
        for (Content attachment : state.content.children(containerId, ContentType.ATTACHMENT)) {
            if (attachment.getTitle().equals(call.segment(3))) {
                AttachmentUpload file = state.content.file(attachment.getId().asLong());
                call.sendBytes(200, file.getMediaType(), file.getData());
                return;
            }
        }
        pages.notFound(call, user);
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
            // Unlike Confluence, where a blog post's display path carries its posting date
            // (/display/KEY/YYYY/MM/DD/TITLE), this stub also finds a current blog post by space
            // key and title alone, at /display/KEY/TITLE or through viewpage.action. A page of the
            // same title wins, because pages are added to the list first and the first match is
            // taken.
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
                    + "<p>The page you are looking for does not exist, or you do not have permission to view it.</p>"
                    + (state.may(user, content.getSpace().getKey(), SpacePermission.VIEW)
                    ? "<button id=\"page-restricted-request-access\" type=\"button\">Request access</button>" : "") + "</div>"));
        }
        return null;
    }
}
