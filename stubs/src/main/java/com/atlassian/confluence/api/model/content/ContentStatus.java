// Replacement of the outside library enum ContentStatus: published or draft content.
package com.atlassian.confluence.api.model.content;

public enum ContentStatus {
    CURRENT, DRAFT
}
