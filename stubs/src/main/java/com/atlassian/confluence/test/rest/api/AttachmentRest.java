// Replacement of the outside test library's attachment service of a REST session: uploads and deletes attachments.
package com.atlassian.confluence.test.rest.api;

import com.atlassian.confluence.api.model.content.AttachmentUpload;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.id.ContentId;
import com.atlassian.confluence.api.service.content.ContentService;
import stubs.client.JsonClient;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class AttachmentRest {
    private final JsonClient http;

    AttachmentRest(JsonClient http) {
        this.http = http;
    }

    /** Attaches the files to the page or blog post; the results are the new attachments, in the order given. */
    public Results addAttachments(ContentId containerId, Collection<AttachmentUpload> uploads) {
        return new Results(Arrays.asList(http.send("POST", JsonClient.path("/rest/api/content", containerId, "child", "attachment"),
                uploads, Content[].class)));
    }

    public void delete(Content attachment) {
        new ContentService(http).delete(attachment);
    }

    /** The attachments one call made. */
    public static final class Results {
        private final List<Content> results;

        Results(List<Content> results) {
            this.results = results;
        }

        public List<Content> getResults() {
            return results;
        }
    }
}
