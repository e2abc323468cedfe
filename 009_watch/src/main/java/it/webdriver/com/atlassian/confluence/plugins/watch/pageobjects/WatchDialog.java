package it.webdriver.com.atlassian.confluence.plugins.watch.pageobjects;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import javax.inject.Inject;

/**
 * The dialog the plug-in's watch button opens, with one box each for watching the page (or blog
 * post), all blog posts of the space, and the whole space. A ticked box means watching; the
 * conditions look the boxes up again on every poll.
 */
public class WatchDialog
{
    @Inject
    private Timeouts timeouts;

    @ElementBy(id = "watch-content-button")
    private PageElement watchButton;

    @ElementBy(id = "watch-dialog")
    private PageElement dialog;

    @ElementBy(id = "watch-page-checkbox")
    private PageElement pageBox;

    @ElementBy(id = "watch-blogs-checkbox")
    private PageElement blogsBox;

    @ElementBy(id = "watch-space-checkbox")
    private PageElement spaceBox;

    /** Opens the dialog unless it is open already, and waits until it shows. */
    public void open()
    {
        if (!dialog.isVisible()) {
            watchButton.click();
        }
        Poller.waitUntilTrue(dialog.timed().isVisible());
    }

    /** Waits until the plug-in has enabled its button, after which it also handles the keyboard shortcut. */
    public void waitUntilInitialised()
    {
        Poller.waitUntilTrue(Conditions.forSupplier(timeouts, () -> watchButton.isVisible() && watchButton.isEnabled()));
    }

    public TimedCondition isWatchingPage()
    {
        return pageBox.timed().isSelected();
    }

    public TimedCondition isWatchingBlogs()
    {
        return blogsBox.timed().isSelected();
    }

    public TimedCondition isWatchingSpace()
    {
        return spaceBox.timed().isSelected();
    }

    public TimedCondition isWatchBlogOrPageChecked()
    {
        return isWatchingPage();
    }

    public TimedCondition isWatchBlogsChecked()
    {
        return isWatchingBlogs();
    }

    public TimedCondition isWatchSpaceChecked()
    {
        return isWatchingSpace();
    }

    public TimedCondition isWatchBlogOrPageEnabled()
    {
        return pageBox.timed().isEnabled();
    }

    public TimedCondition isWatchBlogsEnabled()
    {
        return blogsBox.timed().isEnabled();
    }

    public TimedCondition isWatchSpaceEnabled()
    {
        return spaceBox.timed().isEnabled();
    }

    public void watchPage()
    {
        tick(pageBox, true);
    }

    public void unwatchPage()
    {
        tick(pageBox, false);
    }

    /** On a blog post the page box watches the post. */
    public void watchBlogPost()
    {
        tick(pageBox, true);
    }

    public void watchBlogs()
    {
        tick(blogsBox, true);
    }

    public void watchSpace()
    {
        tick(spaceBox, true);
    }

    public void unwatchSpace()
    {
        tick(spaceBox, false);
    }

    /** Clicks the page box whatever its state. */
    public void clickWatchPage()
    {
        pageBox.click();
    }

    public void clickWatchBlogs()
    {
        blogsBox.click();
    }

    public void clickWatchSpace()
    {
        spaceBox.click();
    }

    private static void tick(PageElement box, boolean watch)
    {
        if (box.isSelected() != watch) {
            box.click();
        }
    }
}
