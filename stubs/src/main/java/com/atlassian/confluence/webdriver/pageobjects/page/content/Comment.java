// Replacement of the outside test library's comment component: one comment shown below a page or blog post.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.pageobjects.elements.PageElement;

public class Comment {
    private final PageElement comment;

    Comment(PageElement comment) {
        this.comment = comment;
    }

    public LikeSection getLikeSection() {
        return new LikeSection(comment);
    }
}
