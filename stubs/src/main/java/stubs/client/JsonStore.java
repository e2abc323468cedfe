// Plain helper of the replacement clients: the stand-in's generic JSON store, values by bucket and key.
package stubs.client;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonStore {
    private static final String STORE = "/rest/stand-in/store";

    private final JsonClient http;

    public JsonStore(JsonClient http) {
        this.http = http;
    }

    /** The value under {@code key}, or null when there is none. */
    public <T> T get(String bucket, String key, Class<T> type) {
        try {
            return http.get(JsonClient.path(STORE, bucket, key), type);
        } catch (JsonClient.HttpError e) {
            if (e.getStatus() == 404) {
                return null;
            }
            throw e;
        }
    }

    /** Stores {@code value} (anything Jackson writes) under {@code key}. */
    public void put(String bucket, String key, Object value) {
        http.send("PUT", JsonClient.path(STORE, bucket, key), value);
    }

    public void delete(String bucket, String key) {
        http.send("DELETE", JsonClient.path(STORE, bucket, key), null);
    }

    /** Every value of the bucket by key, in the order they were first stored. */
    public <T> Map<String, T> all(String bucket, Class<T> type) {
        JsonNode all = http.send("GET", JsonClient.path(STORE, bucket), null);
        JavaType mapType = JsonClient.MAPPER.getTypeFactory().constructMapType(LinkedHashMap.class, String.class, type);
        return JsonClient.MAPPER.convertValue(all, mapType);
    }
}
