// Replacement of the outside test library class RenderedContent: base of page objects reading rendered or edited content.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.confluence.webdriver.pageobjects.component.editor.EditorFrame;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import javax.inject.Inject;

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
}
