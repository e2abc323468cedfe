// Replacement of the outside library service ContentLabelService: adds labels to content over the stand-in's REST API.
package com.atlassian.confluence.api.service.content;

import com.atlassian.confluence.api.model.content.Label;
import com.atlassian.confluence.api.model.content.id.ContentId;
import stubs.client.JsonClient;

import java.util.List;

public class ContentLabelService {
    private final JsonClient http;

    public ContentLabelService(JsonClient http) {
        this.http = http;
    }

    /** Adds the labels the content does not carry yet; needs the right to edit it. */
    public void addLabels(ContentId id, List<Label> labels) {
        http.send("POST", JsonClient.path("/rest/api/content", id, "label"), labels);
    }
}
