// Replacement of the outside test library class MacroPlaceholder: a macro's placeholder in the editor body.
package com.atlassian.confluence.webdriver.pageobjects.component.editor;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;

import javax.inject.Inject;

public class MacroPlaceholder {
    @Inject
    private EditorFrame frame;

    @Inject
    private PageBinder binder;

    private final PageElement element;

    public MacroPlaceholder(PageElement element) {
        this.element = element;
    }

    /** Clicks the placeholder inside the editor iframe, then binds what the click opens (e.g. its property panel). */
    public <T> T click(Class<T> panelType) {
        frame.onTinyMceIFrame(() -> {
            element.click();
            return null;
        });
        return binder.bind(panelType);
    }
}
