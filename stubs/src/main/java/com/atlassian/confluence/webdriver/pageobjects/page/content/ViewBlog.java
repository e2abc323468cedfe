// Replacement of the outside test library class ViewBlog: the view of a blog post.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

public class ViewBlog extends ViewPage {
    public ViewBlog(String serialisedId) {
        super(serialisedId);
    }
}
