// Replacement of the outside test library class DashboardAllUpdatesStream: the dashboard's stream of recent updates, in groups.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream;

import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.DashboardAllUpdatesStreamItem;
import com.atlassian.pageobjects.elements.PageElement;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DashboardAllUpdatesStream extends DashboardStream {
    /** The items of each group, in the order shown; each item knows its group's index. */
    public List<List<DashboardAllUpdatesStreamItem>> getGroupedStreamItems() {
        List<List<DashboardAllUpdatesStreamItem>> grouped = new ArrayList<>();
        for (PageElement group : groups()) {
            int index = grouped.size();
            grouped.add(items(group).stream().map(item -> new DashboardAllUpdatesStreamItem(text(item, "item-title"), link(item),
                    iconClass(item), text(item, "item-author"), text(item, "item-time"), index, text(item, "item-excerpt")))
                    .collect(Collectors.toList()));
        }
        return grouped;
    }
}
