// Replacement of the outside library class FavouriteRelationDescriptor: a user's favourite ("saved for later") content or space.
package com.atlassian.confluence.api.model.relations;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.people.User;

public final class FavouriteRelationDescriptor<T> extends RelationDescriptor<User, T> {
    public static final FavouriteRelationDescriptor<Content> CONTENT_FAVOURITE = new FavouriteRelationDescriptor<>("content-favourite");
    public static final FavouriteRelationDescriptor<Space> SPACE_FAVOURITE = new FavouriteRelationDescriptor<>("space-favourite");

    private FavouriteRelationDescriptor(String relationName) {
        super(relationName);
    }
}
