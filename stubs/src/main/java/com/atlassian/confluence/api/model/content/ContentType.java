// Replacement of the outside library enum ContentType: the kinds of content the stand-in stores.
package com.atlassian.confluence.api.model.content;

public enum ContentType {
    PAGE, BLOG_POST, COMMENT, ATTACHMENT
}
