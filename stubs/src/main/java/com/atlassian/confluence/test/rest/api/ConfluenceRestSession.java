// Replacement of the outside test library class ConfluenceRestSession: the REST services of one user (or anonymous).
package com.atlassian.confluence.test.rest.api;

import com.atlassian.confluence.api.service.content.ContentLabelService;
import com.atlassian.confluence.api.service.content.ContentService;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.api.service.relations.RelationService;
import com.atlassian.confluence.test.rest.api.plugin.PluginRest;
import stubs.client.JsonClient;
import stubs.client.JsonStore;

public class ConfluenceRestSession {
    /** The HTTP client of this session's user; a null username is anonymous. */
    final JsonClient http;

    public ConfluenceRestSession(String username, String password) {
        http = new JsonClient(username, password);
    }

    public ContentService contentService() {
        return new ContentService(http);
    }

    public SpaceService spaceService() {
        return new SpaceService(http);
    }

    public PermissionsRest permissions() {
        return new PermissionsRest(http);
    }

    public AccessModeRest accessMode() {
        return new AccessModeRest(http);
    }

    public AttachmentRest attachmentService() {
        return new AttachmentRest(http);
    }

    public ContentLabelService contentLabelService() {
        return new ContentLabelService(http);
    }

    /** A plain GET of any REST path, as this session's user. */
    public RestResource resource() {
        return new RestResource(http);
    }

    public RelationService relationService() {
        return new RelationService(store());
    }

    public PluginRest getPluginComponent() {
        return new PluginRest(store());
    }

    public DarkFeatureRest getDarkFeatureComponent() {
        return new DarkFeatureRest(store());
    }

    public DarkFeatureRest darkFeature() {
        return getDarkFeatureComponent();
    }

    /** The stand-in's generic JSON store, as this session's user. */
    public JsonStore store() {
        return new JsonStore(http);
    }
}
