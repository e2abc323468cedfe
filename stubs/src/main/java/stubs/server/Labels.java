// Plain stand-in of the wiki server: the labels of content, kept in the generic JSON store (bucket "labels", key: content id).
package stubs.server;

import com.atlassian.confluence.api.model.content.Label;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import stubs.client.JsonClient;

import java.io.IOException;
import java.util.LinkedHashMap;

final class Labels {
    private Labels() {
    }

    /** Adds the posted labels the content does not carry yet (the user must be able to edit it); answers all its labels. */
    static JsonNode add(State state, Call call, String user, long id) throws IOException {
        if (!state.content.canEdit(user, state.content.viewable(user, id))) {
            throw new Call.Failure(403, "No permission to label content " + id);
        }
        ArrayNode all = (ArrayNode) state.store.computeIfAbsent("labels", bucket -> new LinkedHashMap<>())
                .computeIfAbsent(String.valueOf(id), key -> JsonClient.MAPPER.createArrayNode());
        for (Label label : call.read(Label[].class)) {
            if (all.findValuesAsText("label").stream().noneMatch(label.getLabel()::equals)) {
                all.add(JsonClient.MAPPER.valueToTree(label));
            }
        }
        return all;
    }
}
