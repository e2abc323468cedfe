// Plain stand-in of the wiki server: an in-memory HTTP server (JDK com.sun.net.httpserver) serving the REST API and plain pages.
package stubs.server;

import com.atlassian.confluence.it.TestProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;

public final class StandInServer {
    private static StandInServer shared;

    private final HttpServer server;
    private final String contextPath;
    private final State state = new State();
    private final RestApi restApi = new RestApi(state);
    private final StandInRest standInRest = new StandInRest(state);
    private final Pages pages = new Pages(state);
    private final ChatPages chatPages = new ChatPages();

    private StandInServer(int port, String contextPath) throws IOException {
        this.contextPath = contextPath.endsWith("/") ? contextPath.substring(0, contextPath.length() - 1) : contextPath;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(this.contextPath.isEmpty() ? "/" : this.contextPath, this::handle);
        server.start();
    }

    /** Starts a server with fresh data on {@code port} (0: any free port) below {@code contextPath}, e.g. "/confluence". */
    public static StandInServer start(int port, String contextPath) {
        try {
            return new StandInServer(port, contextPath);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts one server per JVM on a free port, points the setting baseurl.confluence at it and returns its base URL. */
    public static synchronized String ensureStarted() {
        if (shared == null) {
            shared = start(0, "/confluence");
            System.setProperty("baseurl.confluence", shared.getBaseUrl());
        }
        return shared.getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + contextPath;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs on the port and path of the setting baseurl.confluence until killed. */
    public static void main(String[] args) throws InterruptedException {
        URI base = URI.create(TestProperties.getBaseUrl());
        StandInServer server = start(base.getPort() < 0 ? 80 : base.getPort(), base.getPath());
        System.out.println("Stand-in server running at " + server.getBaseUrl());
        Thread.currentThread().join();
    }

    /** Runs on the server's one dispatcher thread, so the state needs no locks. */
    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            Call call = new Call(exchange, contextPath);
            try {
                if (call.path.startsWith("/rest/api/")) {
                    restApi.handle(call);
                } else if (call.path.startsWith("/rest/stand-in/")) {
                    standInRest.handle(call);
                } else if (call.path.startsWith("/chat/")) {
                    chatPages.handle(call);
                } else {
                    pages.handle(call);
                }
            } catch (Call.Failure e) {
                call.send(e.status, "text/plain; charset=UTF-8", e.getMessage());
            } catch (JsonProcessingException | IllegalArgumentException e) {
                call.send(400, "text/plain; charset=UTF-8", e.toString());
            } catch (RuntimeException e) {
                call.send(500, "text/plain; charset=UTF-8", e.toString());
            }
        }
    }
}
