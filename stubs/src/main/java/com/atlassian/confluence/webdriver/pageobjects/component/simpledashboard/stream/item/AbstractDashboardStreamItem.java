// Replacement of the outside test library class AbstractDashboardStreamItem: one entry of a dashboard stream, compared by value.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Two items are equal when they are of the same class and all their values are equal. */
public abstract class AbstractDashboardStreamItem {
    private final List<Object> values;

    /** {@code more}: the subclass's own values. */
    protected AbstractDashboardStreamItem(String title, String url, String iconClass, Object... more) {
        values = new ArrayList<>(Arrays.asList(title, url, iconClass));
        values.addAll(Arrays.asList(more));
    }

    public String getTitle() {
        return (String) values.get(0);
    }

    /** The content-type class of the item's icon, e.g. "content-type-page". */
    public String getIconClass() {
        return (String) values.get(2);
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && values.equals(((AbstractDashboardStreamItem) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
