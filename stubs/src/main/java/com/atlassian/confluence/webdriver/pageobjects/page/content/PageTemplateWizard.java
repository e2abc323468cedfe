// Replacement of the outside test library class PageTemplateWizard: the form asking a template's variables before the new page opens.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * One field per variable, named {@code variableValues.NAME}; the next button opens the editor of the new page.
 */
public class PageTemplateWizard implements Page {
    @Inject
    private PageBinder binder;

    @Inject
    private PageElementFinder finder;

    @ElementBy(id = "create-from-template-button")
    private PageElement nextButton;

    private final String spaceKey;
    private final long templateId;

    public PageTemplateWizard(Space space, long templateId) {
        this.spaceKey = space.getKey();
        this.templateId = templateId;
    }

    @Override
    public String getUrl() {
        return "/pages/createpage-entervariables.action?spaceKey=" + spaceKey + "&templateId=" + templateId;
    }

    public void enterTextVariable(String name, String value) {
        finder.find(By.name("variableValues." + name)).type(value);
    }

    public EditContentPage next() {
        nextButton.click();
        return binder.bind(EditContentPage.class);
    }
}
