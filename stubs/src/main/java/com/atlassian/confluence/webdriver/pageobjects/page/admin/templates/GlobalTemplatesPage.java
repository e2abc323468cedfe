// Replacement of the outside test library class GlobalTemplatesPage: the administration list of the site's page templates.
package com.atlassian.confluence.webdriver.pageobjects.page.admin.templates;

import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * One row per template in {@code table.page-templates}: its name in {@code td.template-name}, then view and edit links.
 */
public class GlobalTemplatesPage implements Page {
    @Inject
    private PageBinder binder;

    @ElementBy(cssSelector = "table.page-templates")
    private PageElement table;

    @Override
    public String getUrl() {
        return "/admin/listpagetemplates.action";
    }

    /** The templates by name, in the order listed. */
    public Map<String, TemplateInfo<EditGlobalTemplatePage>> getTemplates() {
        Map<String, TemplateInfo<EditGlobalTemplatePage>> templates = new LinkedHashMap<>();
        for (PageElement row : table.findAll(By.xpath("./tbody/tr[td[contains(@class, 'template-name')]]"))) {
            templates.put(row.find(By.cssSelector("td.template-name")).getText(), new TemplateInfo<>(binder, row, EditGlobalTemplatePage.class));
        }
        return templates;
    }
}
