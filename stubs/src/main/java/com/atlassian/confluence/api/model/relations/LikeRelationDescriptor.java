// Replacement of the outside library class LikeRelationDescriptor: a user's like of a piece of content.
package com.atlassian.confluence.api.model.relations;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.people.User;

public final class LikeRelationDescriptor extends RelationDescriptor<User, Content> {
    /** Stored under the same name as the likes of the view page's like button. */
    public static final LikeRelationDescriptor CONTENT_LIKE = new LikeRelationDescriptor();

    private LikeRelationDescriptor() {
        super("like");
    }
}
