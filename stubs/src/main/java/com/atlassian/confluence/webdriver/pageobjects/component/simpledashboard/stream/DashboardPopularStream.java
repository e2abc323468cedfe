// Replacement of the outside test library class DashboardPopularStream: the dashboard's stream of liked and commented content.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream;

import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream.item.DashboardPopularStreamItem;

import java.util.List;
import java.util.stream.Collectors;

public class DashboardPopularStream extends DashboardStream {
    public List<DashboardPopularStreamItem> getStreamItems() {
        return items(stream).stream().map(item -> new DashboardPopularStreamItem(text(item, "item-title"), link(item), iconClass(item),
                text(item, "item-author"), Integer.parseInt(text(item, "like-count")), Integer.parseInt(text(item, "comment-count"))))
                .collect(Collectors.toList());
    }
}
