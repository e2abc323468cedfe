// Part of the replacement of the outside test library's dashboard streams: the lookups every stream shares.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.stream;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import java.util.List;

import org.openqa.selenium.By;

/**
 * Reads the stream the dashboard shows: {@code #dashboard-stream} with a {@code .stream-title}, groups
 * ({@code .stream-group}) of items ({@code .stream-item}); an item holds {@code .icon} with its content-type class,
 * {@code a.item-title} and, by stream, {@code .item-author}, {@code .like-count}, {@code .comment-count},
 * {@code .item-time}, {@code .item-excerpt}, {@code .status-lozenge}.
 */
public abstract class DashboardStream {
    @ElementBy(id = "dashboard-stream")
    PageElement stream;

    public String getStreamTitle() {
        return stream.find(By.className("stream-title")).getText();
    }

    List<PageElement> groups() {
        return stream.findAll(By.className("stream-group"));
    }

    static List<PageElement> items(PageElement parent) {
        return parent.findAll(By.className("stream-item"));
    }

    /** The text of the item's first element of that class, or null when it has none. */
    static String text(PageElement item, String className) {
        PageElement found = item.find(By.className(className));
        return found.isPresent() ? found.getText() : null;
    }

    static String link(PageElement item) {
        return item.find(By.cssSelector("a.item-title")).getAttribute("href");
    }

    /** The icon's class naming the content type, e.g. "content-type-page". */
    static String iconClass(PageElement item) {
        for (String name : item.find(By.className("icon")).getAttribute("class").split("\\s+")) {
            if (name.startsWith("content-type-")) {
                return name;
            }
        }
        return null;
    }
}
