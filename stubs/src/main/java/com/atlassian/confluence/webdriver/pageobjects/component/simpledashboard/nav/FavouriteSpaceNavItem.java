// Replacement of the outside test library class FavouriteSpaceNavItem: a favourite space in the dashboard's sidebar.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.nav;

public class FavouriteSpaceNavItem {
    private final String label;

    /** Only the label is read back, so the link's URL and the space key are not kept. */
    public FavouriteSpaceNavItem(String url, String label, String spaceKey) {
        this.label = label;
    }

    /** The space's name as the sidebar shows it. */
    public String getLabel() {
        return label;
    }
}
