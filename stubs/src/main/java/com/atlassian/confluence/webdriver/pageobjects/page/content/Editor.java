// Replacement of the outside test library class Editor: the editor area of an edit page.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.confluence.webdriver.pageobjects.component.editor.EditorContent;
import com.atlassian.pageobjects.PageBinder;

import javax.inject.Inject;

public class Editor {
    @Inject
    private PageBinder binder;

    public EditorContent getContent() {
        return binder.bind(EditorContent.class);
    }
}
