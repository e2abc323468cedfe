// Replacement of the outside test library class BlueprintBlankExperience: what a blueprint's report shows while it lists nothing.
package com.atlassian.confluence.webdriver.pageobjects.page.content.macros;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.TimedElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;

import org.openqa.selenium.By;

/**
 * The blank state ({@code .blueprint-blank-experience}): the blank title and description and a create button link.
 */
public class BlueprintBlankExperience {
    @ElementBy(cssSelector = ".blueprint-blank-experience")
    private PageElement container;

    public TimedQuery<String> getText() {
        return container.timed().getText();
    }

    public TimedElement findLinkWithText(String text) {
        return container.find(By.linkText(text)).timed();
    }

    public TimedCondition isVisible() {
        return container.timed().isVisible();
    }
}
