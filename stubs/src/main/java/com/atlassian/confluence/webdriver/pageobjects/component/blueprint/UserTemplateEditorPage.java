// Replacement of the outside test library class UserTemplateEditorPage: the editor of a template.
package com.atlassian.confluence.webdriver.pageobjects.component.blueprint;

import com.atlassian.confluence.webdriver.pageobjects.page.content.Editor;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import javax.inject.Inject;

public class UserTemplateEditorPage {
    @Inject
    private PageBinder binder;

    @ElementBy(id = "rte-button-publish")
    private PageElement saveButton;

    public Editor getEditor() {
        return binder.bind(Editor.class);
    }

    /** Saves the template; the browser then shows the global template list. */
    public ListBlueprintTemplates save() {
        saveButton.click();
        return binder.bind(ListBlueprintTemplates.class, (Object) null);
    }
}
