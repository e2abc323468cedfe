// Replacement of the outside test library class DashboardAllUpdatesStreamItem: an entry of the all-updates stream.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item;

public class DashboardAllUpdatesStreamItem extends AbstractDashboardStreamItem {
    private final String author;
    private final int groupIndex;

    /**
     * {@code time}: when it was updated, as shown; {@code groupIndex}: the position of the item's group in the stream;
     * {@code excerpt}: the shown start of the change, or null.
     */
    public DashboardAllUpdatesStreamItem(String title, String url, String iconClass, String author, String time, int groupIndex,
                                         String excerpt) {
        super(title, url, iconClass, author, time, groupIndex, excerpt);
        this.author = author;
        this.groupIndex = groupIndex;
    }

    public String getAuthor() {
        return author;
    }

    public int getGroupIndex() {
        return groupIndex;
    }
}
