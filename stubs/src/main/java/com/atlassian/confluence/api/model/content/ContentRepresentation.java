// Replacement of the outside library enum ContentRepresentation: the formats a body is sent in.
package com.atlassian.confluence.api.model.content;

public enum ContentRepresentation {
    /** The stored XHTML format. */
    STORAGE,
    /** Plain text; the stand-in stores it as an escaped paragraph. */
    PLAIN
}
