// Replacement of the outside test library class StatusMacro: the status lozenges a page shows.
package com.atlassian.confluence.webdriver.pageobjects.component.macro;

import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;

public class StatusMacro {
    private final PageElement element;

    private StatusMacro(PageElement element) {
        this.element = element;
    }

    /** One object per {@code .status-macro} element of the current page, in document order. */
    public static List<StatusMacro> locate(ConfluenceTestedProduct product) {
        return new PageElementFinder(product.getTester().getDriver(), new Timeouts())
                .findAll(By.className("status-macro")).stream()
                .map(StatusMacro::new)
                .collect(Collectors.toList());
    }

    public String text() {
        return element.getText();
    }

    /** The editor's property panel of a status macro placeholder. */
    public static class PropertyPanel {
        @ElementBy(id = "property-panel")
        protected PageElement propertyPanelElement;

        /** Clicks the panel button with that label, e.g. "Blue". */
        public void button(String label) {
            propertyPanelElement.find(By.xpath(".//*[self::a or self::button][normalize-space(.)='" + label + "']")).click();
        }

        /** The value of the panel's title field. */
        public String title() {
            return propertyPanelElement.find(By.className("status-macro-title")).getValue();
        }
    }
}
