// Plain stand-in of the wiki server: the browser pages (login, logout, dashboard) and the page layout; content and template pages are in ContentPages and TemplatePages.
package stubs.server;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class Pages {
    private final State state;
    private final ContentPages contentPages;
    private final TemplatePages templatePages;

    Pages(State state) {
        this.state = state;
        contentPages = new ContentPages(state, this);
        templatePages = new TemplatePages(state, this);
    }

    void handle(Call call) throws IOException {
        String user = call.sessionUser(state);
        switch (call.path) {
            case "/":
            case "/index.action":
            case "/dashboard.action":
                call.html(200, layout(call, user, "Dashboard", "", "<div id=\"main-content\"><p>Welcome to the wiki"
                        + (user == null ? "" : ", " + escape(user)) + ".</p></div>"));
                break;
            case "/login.action":
                call.html(200, loginForm(call, user, call.param("os_destination"), false));
                break;
            case "/dologin.action":
                logIn(call);
                break;
            case "/logout.action":
                state.sessions.remove(call.cookie());
                call.setCookie("", true);
                call.html(200, layout(call, null, "Logged out", "", "<div id=\"logout-message\">You have been logged out.</div>"));
                break;
            default:
                if (!contentPages.handle(call, user) && !templatePages.handle(call, user)) {
                    notFound(call, user);
                }
        }
    }

    private void logIn(Call call) throws IOException {
        String username = call.param("os_username");
        String destination = call.param("os_destination");
        if (!call.method.equals("POST") || username == null || !state.authenticate(username, call.param("os_password"))) {
            call.html(200, loginForm(call, null, destination, true));
            return;
        }
        String session = UUID.randomUUID().toString();
        state.sessions.put(session, username);
        call.setCookie(session, false);
        call.redirect(destination != null && destination.startsWith("/") && !destination.startsWith("//") ? destination : "/index.action");
    }

    private String loginForm(Call call, String user, String destination, boolean failed) {
        return layout(call, user, "Log in", "", "<form id=\"loginform\" method=\"post\" action=\"" + call.context + "/dologin.action\">"
                + (failed ? "<div id=\"login-error\">Sorry, your username and password are incorrect - please try again.</div>" : "")
                + "<label for=\"os_username\">Username</label><input id=\"os_username\" name=\"os_username\" type=\"text\">"
                + "<label for=\"os_password\">Password</label><input id=\"os_password\" name=\"os_password\" type=\"password\">"
                + "<input type=\"hidden\" name=\"os_destination\" value=\"" + escape(destination == null ? "" : destination) + "\">"
                + "<input id=\"loginButton\" type=\"submit\" value=\"Log in\"></form>");
    }

    /** Sends an anonymous visitor to the login page, coming back to this page afterwards. */
    void toLogin(Call call) throws IOException {
        String query = call.exchange.getRequestURI().getRawQuery();
        call.redirect("/login.action?os_destination="
                + URLEncoder.encode(call.path + (query == null ? "" : "?" + query), StandardCharsets.UTF_8));
    }

    void notFound(Call call, String user) throws IOException {
        call.html(404, layout(call, user, "Page Not Found", "", "<h1>Page Not Found</h1><p>Nothing is served at " + escape(call.path) + ".</p>"));
    }

    /** A whole page: title, extra head markup, the log-in or user link, and the content. */
    String layout(Call call, String user, String title, String head, String content) {
        // The page is bare markup with no scripts or style sheets, unlike the wiki's real pages.
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title>" + head + "</head><body>"
                + "<div id=\"header\">" + (user == null ? "<a id=\"login-link\" href=\"" + call.context + "/login.action\">Log in</a>"
                : "<a id=\"user-menu-link\" href=\"" + call.context + "/index.action\">" + escape(user) + "</a>") + "</div>"
                + content + "</body></html>";
    }

    /** The document of an editor's iframe: the editable body holding {@code body}. */
    static String editorDocument(String body) {
        // The body is only marked contenteditable, and no TinyMCE editor runs in it, unlike the
        // wiki's editor.
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head>"
                + "<body id=\"tinymce\" class=\"mce-content-body\" contenteditable=\"true\">" + body + "</body></html>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
