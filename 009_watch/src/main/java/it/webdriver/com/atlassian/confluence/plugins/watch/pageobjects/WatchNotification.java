package it.webdriver.com.atlassian.confluence.plugins.watch.pageobjects;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;

/**
 * The short notice the plug-in shows after the watch keyboard shortcut, which hides itself again.
 */
public class WatchNotification
{
    @ElementBy(cssSelector = ".watch-notification")
    private PageElement notification;

    public TimedCondition isVisible()
    {
        return notification.timed().isVisible();
    }
}
