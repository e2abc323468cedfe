// Replacement of the outside test library class DashboardPopularStreamItem: an entry of the popular stream.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item;

public class DashboardPopularStreamItem extends AbstractDashboardStreamItem {
    private final String author;
    private final int likes;
    private final int comments;

    /** {@code author}: the creator's username, null for anonymous content. */
    public DashboardPopularStreamItem(String title, String url, String iconClass, String author, int likes, int comments) {
        super(title, url, iconClass, author, likes, comments);
        this.author = author;
        this.likes = likes;
        this.comments = comments;
    }

    public String getAuthor() {
        return author;
    }

    public int getLikes() {
        return likes;
    }

    public int getComments() {
        return comments;
    }
}
