// Replacement of the outside test library class EditorContent (older page objects): the newer editor body plus timed element checks.
package com.atlassian.confluence.pageobjects.component.editor;

import com.atlassian.confluence.webdriver.pageobjects.component.editor.EditorFrame;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class EditorContent extends com.atlassian.confluence.webdriver.pageobjects.component.editor.EditorContent {
    @Inject
    private EditorFrame frame;

    @Inject
    private PageElementFinder finder;

    @Inject
    private Timeouts timeouts;

    /** True once the editor body holds an element matching {@code by}. */
    public TimedCondition isElementPresentInEditorContentTimed(By by) {
        return Conditions.forSupplier(timeouts, () -> frame.onTinyMceIFrame(() -> !finder.findAll(by).isEmpty()));
    }
}
