/*
 * Wraps a status lozenge on a page as a snapshot of its colour and text, both read once in the
 * constructor, so later changes to the element are not reflected. The static locate binds the
 * nested locator through the product's page binder, which injects its element finder. The locator
 * then wraps every element with class status-macro, in the order the finder returns them.
 */
package it.webdriver.com.atlassian.confluence.plugins.status;

import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class FocusKeepingStatusMacro {
    /**
     * Maps lozenge CSS classes to colour names; an element carrying none of these keys is treated
     * as grey.
     */
    private static final ImmutableMap<String, String> COLOUR_MAP = ImmutableMap.of(
            "aui-lozenge-error", "red",
            "aui-lozenge-moved", "yellow",
            "aui-lozenge-success", "green",
            "aui-lozenge-current", "blue"
    );

    private final PageElement elem;
    private final String title;
    private String colour;

    public FocusKeepingStatusMacro(PageElement elem) {
        this.elem = elem;
        final String cssClasses = this.elem.getAttribute("class");

        try {
            // Splits the class attribute on single spaces and maps the first class that is a key
            // here, e.g. "status-macro aui-lozenge aui-lozenge-current" gives blue; with no such
            // class findFirst is empty and get throws NoSuchElementException.
            this.colour = COLOUR_MAP.get(StreamSupport.stream(Splitter.on(' ').split(cssClasses).spliterator(), false)
                    .filter(cssClass -> COLOUR_MAP.containsKey(cssClass))
                    .findFirst().get());
        } catch (NoSuchElementException e) {
            // the macro is grey
            this.colour = "grey";
        }

        this.title = this.elem.getText();
    }

    public String colour() {
        return colour;
    }

    public String text() {
        return title;
    }

    public static List<FocusKeepingStatusMacro> locate(ConfluenceTestedProduct product) {
        return product.getPageBinder().bind(StatusMacroInEditorLocator.class).locate();
    }

    public static class StatusMacroInEditorLocator {
        @Inject
        private PageElementFinder finder;

        public List<FocusKeepingStatusMacro> locate() {
            return finder.findAll(By.className("status-macro")).stream()
                    .map(FocusKeepingStatusMacro::new)
                    .collect(Collectors.toList());
        }
    }
}
