// Plain stand-in of the chat service the chat-integration libraries talk to: its logout page, served below /chat.
package stubs.server;

import java.io.IOException;

final class ChatPages {
    private static final String COOKIE = "chat-session";

    /** GET /chat/users/logout shows the logout button; POST ends the browser's chat session. */
    void handle(Call call) throws IOException {
        if (!call.path.equals("/chat/users/logout")) {
            call.html(404, page("Not found", "<p>Nothing is served at " + Pages.escape(call.path) + ".</p>"));
        } else if (call.method.equals("POST")) {
            call.exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=" + call.context + "/chat; Max-Age=0");
            call.html(200, page("Logged out", "<div id=\"logged-out\">You are logged out of chat.</div>"));
        } else {
            call.html(200, page("Log out", "<form method=\"post\"><button id=\"logout\" type=\"submit\">Log out</button></form>"));
        }
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + content + "</body></html>";
    }
}
