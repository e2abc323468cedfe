// Replacement of the outside test library class TemplateInfo: one template's row in a template list, with its view and edit links.
package com.atlassian.confluence.webdriver.pageobjects.page.admin.templates;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;

import org.openqa.selenium.By;

/**
 * Follows the row's {@code a.view-template} or {@code a.edit-template} link and binds the page it opens.
 */
public class TemplateInfo<T> {
    private final PageBinder binder;
    private final PageElement row;
    private final Class<T> editPage;

    public TemplateInfo(PageBinder binder, PageElement row, Class<T> editPage) {
        this.binder = binder;
        this.row = row;
        this.editPage = editPage;
    }

    public ViewTemplatePage viewTemplate() {
        row.find(By.cssSelector("a.view-template")).click();
        return binder.bind(ViewTemplatePage.class);
    }

    public T editTemplate() {
        row.find(By.cssSelector("a.edit-template")).click();
        return binder.bind(editPage);
    }
}
