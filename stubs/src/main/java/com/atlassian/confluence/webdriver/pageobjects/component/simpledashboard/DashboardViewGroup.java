// Replacement of the outside test library enum DashboardViewGroup: the groups of views in the dashboard's menu.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard;

/** In the dashboard's markup a group is named by its constant in lower case with dashes, e.g. "my-work". */
public enum DashboardViewGroup {
    MY_WORK, DISCOVER, SPACES
}
