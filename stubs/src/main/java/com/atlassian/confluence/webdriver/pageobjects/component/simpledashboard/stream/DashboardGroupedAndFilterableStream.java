// Replacement of the outside test library class DashboardGroupedAndFilterableStream: a dashboard stream grouped by time, with a filter.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream;

import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.DashboardGroupedStreamItem;
import com.atlassian.pageobjects.elements.PageElement;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;

/** Used for the recently visited, recently worked on and saved-for-later views. */
public class DashboardGroupedAndFilterableStream extends DashboardStream {
    /** Items are read without their link URL (null); a group names its grouping in {@code data-grouping}. */
    public List<DashboardGroupedStreamItem> getStreamItems() {
        List<DashboardGroupedStreamItem> items = new ArrayList<>();
        for (PageElement group : groups()) {
            Grouping grouping = Grouping.valueOf(group.getAttribute("data-grouping"));
            for (PageElement item : items(group)) {
                items.add(new DashboardGroupedStreamItem.Builder().setGrouping(grouping).setTitle(text(item, "item-title"))
                        .setIconClass(iconClass(item)).setLozengeText(text(item, "status-lozenge")).build());
            }
        }
        return items;
    }

    /** Types the text into the stream's filter field. */
    public void filterResults(String text) {
        stream.find(By.className("stream-filter")).clear().type(text);
    }

    public enum Grouping {
        TODAY
    }
}
