// Replacement of the outside library service ContentService: content CRUD over the stand-in's REST API.
package com.atlassian.confluence.api.service.content;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.id.ContentId;
import stubs.client.JsonClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ContentService {
    private static final String CONTENT = "/rest/api/content";

    private final JsonClient http;

    public ContentService(JsonClient http) {
        this.http = http;
    }

    /** Stores new content; the answer carries its id and version 1. */
    public Content create(Content content) {
        return http.send("POST", CONTENT, content, Content.class);
    }

    /** Stores a new version; {@code content} names the next version number (drafts keep theirs). */
    public Content update(Content content) {
        return http.send("PUT", JsonClient.path(CONTENT, content.getId()), content, Content.class);
    }

    public void delete(Content content) {
        http.send("DELETE", JsonClient.path(CONTENT, content.getId()), null);
    }

    public ContentFinder find(Expansion... expansions) {
        return new ContentFinder(expansions);
    }

    /** A query for content by id. */
    public final class ContentFinder {
        private final Expansion[] expansions;
        private ContentId id;

        private ContentFinder(Expansion[] expansions) {
            this.expansions = expansions;
        }

        public ContentFinder withId(ContentId id) {
            this.id = id;
            return this;
        }

        /** The content, or empty when it does not exist or the user may not see it. */
        public Optional<Content> fetchOne() {
            List<String> paths = new ArrayList<>();
            for (Expansion expansion : expansions) {
                paths.addAll(expansion.toPaths());
            }
            String expand = paths.isEmpty() ? null : String.join(",", paths);
            try {
                return Optional.of(http.get(JsonClient.query(JsonClient.path(CONTENT, id), "expand", expand), Content.class));
            } catch (JsonClient.HttpError e) {
                if (e.getStatus() == 404) {
                    return Optional.empty();
                }
                throw e;
            }
        }
    }
}
