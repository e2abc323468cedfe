// Replacement of the outside test library class RenderedContent: base of page objects reading rendered or edited content.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.confluence.webdriver.pageobjects.component.editor.EditorFrame;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * Gives subclasses the timeouts, a way into the editor iframe and a finder of the current frame.
 */
public class RenderedContent {
    @Inject
    protected Timeouts timeouts;

    @Inject
    protected EditorFrame execute;

    @Inject
    protected PageElementFinder page;

    /** The text of the rendered body ({@code #main-content}), read on each evaluation. */
    public TimedQuery<String> getTextTimed() {
        return page.find(By.id("main-content")).timed().getText();
    }

    /** Whether the rendered body ({@code #main-content}) holds an element matching {@code by}. */
    public boolean isElementPresentInEditorContent(By by) {
        return !page.find(By.id("main-content")).findAll(by).isEmpty();
    }
}
