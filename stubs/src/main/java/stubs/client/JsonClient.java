// Plain HTTP helper of the replacement clients: JSON (Jackson) over the JDK HttpClient to the stand-in at the base URL.
package stubs.client;

import com.atlassian.confluence.it.TestProperties;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class JsonClient {
    /** The mapper of the clients and the stand-in alike. */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private volatile String authorization;

    /** A client sending HTTP Basic credentials; a null username makes it anonymous. */
    public JsonClient(String username, String password) {
        setCredentials(username, password);
    }

    /** Changes the user of later requests; a null username makes them anonymous. */
    public void setCredentials(String username, String password) {
        authorization = username == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** {@code first} followed by each segment, URL-encoded, e.g. path("/rest/api/space", key). */
    public static String path(String first, Object... segments) {
        StringBuilder path = new StringBuilder(first);
        for (Object segment : segments) {
            path.append('/').append(encode(segment));
        }
        return path.toString();
    }

    /** {@code path} with the given name/value pairs as its query; pairs with a null value are left out. */
    public static String query(String path, Object... namesAndValues) {
        StringBuilder query = new StringBuilder(path);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                query.append(query.indexOf("?") < 0 ? '?' : '&').append(namesAndValues[i])
                        .append('=').append(encode(namesAndValues[i + 1]));
            }
        }
        return query.toString();
    }

    private static String encode(Object value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    public <T> T get(String path, Class<T> type) {
        return send("GET", path, null, type);
    }

    /** Sends {@code body} as JSON and reads the answer as {@code type} (null for an empty answer). */
    public <T> T send(String method, String path, Object body, Class<T> type) {
        JsonNode answer = send(method, path, body);
        return answer == null ? null : MAPPER.convertValue(answer, type);
    }

    /** Sends {@code body} (null for none) as JSON; answers the JSON tree, or null for an empty answer. */
    public JsonNode send(String method, String path, Object body) {
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUrl() + path))
                    .header("Accept", "application/json")
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofByteArray(MAPPER.writeValueAsBytes(body)));
            if (body != null) {
                request.header("Content-Type", "application/json");
            }
            if (authorization != null) {
                request.header("Authorization", authorization);
            }
            HttpResponse<String> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() >= 400) {
                throw new HttpError(method + " " + path, response.statusCode(), response.body());
            }
            return response.body().isEmpty() ? null : MAPPER.readTree(response.body());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private static String baseUrl() {
        String url = TestProperties.getBaseUrl();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** A 4xx or 5xx answer of the server. */
    public static final class HttpError extends RuntimeException {
        private final int status;
        private final String body;

        public HttpError(String request, int status, String body) {
            super(request + " answered " + status + ": " + body);
            this.status = status;
            this.body = body;
        }

        public int getStatus() {
            return status;
        }

        public String getBody() {
            return body;
        }
    }
}
