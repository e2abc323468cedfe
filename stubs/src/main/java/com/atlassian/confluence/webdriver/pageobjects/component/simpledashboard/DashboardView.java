// Replacement of the outside test library enum DashboardView: the streams the dashboard can show.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard;

/** In the dashboard's markup a view is named by its constant in lower case with dashes, e.g. "all-updates". */
public enum DashboardView {
    ALL_UPDATES, POPULAR, RECENTLY_VISITED, RECENTLY_WORKED_ON, SAVED_FOR_LATER
}
