// Replacement of the outside test library class DashboardGroupedStreamItem: an entry of a stream grouped by time.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item;

import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.DashboardGroupedAndFilterableStream.Grouping;

/** Compared by grouping, title, link URL, icon class and status lozenge text. */
public class DashboardGroupedStreamItem extends AbstractDashboardStreamItem {
    public DashboardGroupedStreamItem(Grouping grouping, String title, String linkUrl, String iconClass) {
        this(grouping, title, linkUrl, iconClass, null);
    }

    private DashboardGroupedStreamItem(Grouping grouping, String title, String linkUrl, String iconClass, String lozengeText) {
        super(title, linkUrl, iconClass, grouping, lozengeText);
    }

    public static class Builder {
        private Grouping grouping;
        private String title;
        private String linkUrl;
        private String iconClass;
        private String lozengeText;

        public Builder setGrouping(Grouping grouping) {
            this.grouping = grouping;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public Builder setIconClass(String iconClass) {
            this.iconClass = iconClass;
            return this;
        }

        /** The status lozenge's text, e.g. "DRAFT"; null for none. */
        public Builder setLozengeText(String lozengeText) {
            this.lozengeText = lozengeText;
            return this;
        }

        public DashboardGroupedStreamItem build() {
            return new DashboardGroupedStreamItem(grouping, title, linkUrl, iconClass, lozengeText);
        }
    }
}
