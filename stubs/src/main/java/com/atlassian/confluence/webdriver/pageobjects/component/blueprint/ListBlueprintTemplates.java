// Replacement of the outside test library class ListBlueprintTemplates: the list of plug-in templates, global or of a space.
package com.atlassian.confluence.webdriver.pageobjects.component.blueprint;

import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.webdriver.pageobjects.component.blueprint.model.ItContentTemplateRef;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;

import javax.inject.Inject;

import org.openqa.selenium.By;

/** Each template is a row {@code tr[data-template-key=KEY]}, of the class "edited" once changed, with a {@code .revert-link}. */
public class ListBlueprintTemplates implements Page {
    @Inject
    private PageBinder binder;

    @Inject
    private PageElementFinder finder;

    private final Space space;

    /** {@code space}: null for the global templates. */
    public ListBlueprintTemplates(Space space) {
        this.space = space;
    }

    @Override
    public String getUrl() {
        return "/pages/templates/listtemplates.action" + (space == null ? "" : "?spaceKey=" + space.getKey());
    }

    public boolean isBlueprintTemplateEdited(ItContentTemplateRef template) {
        return row(template).hasClass("edited");
    }

    public ListBlueprintTemplates revert(ItContentTemplateRef template) {
        row(template).find(By.className("revert-link")).click();
        return binder.bind(ListBlueprintTemplates.class, space);
    }

    private PageElement row(ItContentTemplateRef template) {
        return finder.find(By.cssSelector("tr[data-template-key=\"" + template.getModuleCompleteKey() + "\"]"));
    }
}
