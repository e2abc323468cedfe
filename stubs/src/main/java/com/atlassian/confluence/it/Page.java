// Replacement of the outside test library class Page (older test API): a page to create, which learns its id once created.
package com.atlassian.confluence.it;

public class Page {
    private final Space space;
    private final String title;
    private final String content;
    private long id;

    /** A page not yet created; {@code content} is its body in storage format. */
    public Page(Space space, String title, String content) {
        this.space = space;
        this.title = title;
        this.content = content;
    }

    public Space getSpace() {
        return space;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The id the server gave the page, 0 before it is created. */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
