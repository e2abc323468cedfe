// Replacement of the outside test library class EditGlobalTemplatePage: the editor of a site page template.
package com.atlassian.confluence.webdriver.pageobjects.page.admin.templates;

import com.atlassian.confluence.webdriver.pageobjects.page.content.Editor;
import com.atlassian.pageobjects.PageBinder;

import javax.inject.Inject;

public class EditGlobalTemplatePage {
    @Inject
    private PageBinder binder;

    public Editor getEditor() {
        return binder.bind(Editor.class);
    }
}
