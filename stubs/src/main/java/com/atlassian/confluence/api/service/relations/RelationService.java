// Replacement of the outside library service RelationService: stores relations (likes, favourites) in the stand-in's JSON store.
package com.atlassian.confluence.api.service.relations;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.people.User;
import com.atlassian.confluence.api.model.relations.RelationInstance;
import stubs.client.JsonStore;

import java.util.Map;

/**
 * Keeps each relation in the store bucket named by its descriptor, under the key "SOURCE:TARGET"
 * (username, content id or space key), with the value {"source": SOURCE, "target": TARGET}.
 */
public class RelationService {
    private final JsonStore store;

    public RelationService(JsonStore store) {
        this.store = store;
    }

    public void create(RelationInstance<?, ?> relation) {
        String source = key(relation.getSource());
        String target = key(relation.getTarget());
        store.put(relation.getRelationDescriptor().getRelationName(), source + ":" + target, Map.of("source", source, "target", target));
    }

    public void delete(RelationInstance<?, ?> relation) {
        store.delete(relation.getRelationDescriptor().getRelationName(), key(relation.getSource()) + ":" + key(relation.getTarget()));
    }

    private static String key(Object end) {
        return end instanceof User ? ((User) end).getUsername()
                : end instanceof Space ? ((Space) end).getKey() : ((Content) end).getId().serialise();
    }
}
