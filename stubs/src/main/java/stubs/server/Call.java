// Plain stand-in of the wiki server: one HTTP exchange, with its path below the context, parameters, body and user.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import stubs.client.JsonClient;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Call {
    static final String COOKIE = "JSESSIONID";

    final HttpExchange exchange;
    final String context;
    /** The raw path below the context, e.g. "/rest/api/content/1". */
    final String path;
    final String method;
    private final List<String> segments = new ArrayList<>();
    private final Map<String, String> params = new HashMap<>();
    private final byte[] body;

    Call(HttpExchange exchange, String context) throws IOException {
        this.exchange = exchange;
        this.context = context;
        method = exchange.getRequestMethod();
        String raw = exchange.getRequestURI().getRawPath().substring(context.length());
        path = raw.isEmpty() ? "/" : raw;
        for (String segment : raw.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(decode(segment));
            }
        }
        parse(exchange.getRequestURI().getRawQuery());
        body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parse(String query) {
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    /** A query or form parameter, or null. */
    String param(String name) {
        return params.get(name);
    }

    /** The i-th decoded path segment below the context, or null. */
    String segment(int i) {
        return i < segments.size() ? segments.get(i) : null;
    }

    <T> T read(Class<T> type) throws IOException {
        return JsonClient.MAPPER.readValue(body, type);
    }

    /** The user of HTTP Basic credentials (401 when wrong), else of the session cookie, else null (anonymous). */
    String restUser(State state) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return sessionUser(state);
        }
        String[] pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        if (pair.length < 2 || !state.authenticate(pair[0], pair[1])) {
            throw new Failure(401, "Wrong username or password");
        }
        return pair[0];
    }

    /** The user logged in by the session cookie, or null. */
    String sessionUser(State state) {
        return state.sessions.get(cookie());
    }

    String cookie() {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    void setCookie(String value, boolean expire) {
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + value + "; Path=" + (context.isEmpty() ? "/" : context)
                + "; HttpOnly" + (expire ? "; Max-Age=0" : ""));
    }

    /** Answers {@code value} as JSON, or an empty 204 for null. */
    void json(Object value) throws IOException {
        if (value == null) {
            send(204, null, null);
        } else {
            send(200, "application/json", JsonClient.MAPPER.writeValueAsString(value));
        }
    }

    void html(int status, String html) throws IOException {
        send(status, "text/html; charset=UTF-8", html);
    }

    /** Redirects to {@code path} below the context. */
    void redirect(String path) throws IOException {
        exchange.getResponseHeaders().set("Location", context + path);
        send(302, null, null);
    }

    void send(int status, String type, String text) throws IOException {
        sendBytes(status, type, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    void sendBytes(int status, String type, byte[] bytes) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** An error answer: its status and a plain-text message. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
