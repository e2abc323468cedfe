/*
 * Adds polling checks that run inside the editor's TinyMCE iframe: one counts inline macros by
 * name, the other looks for a body macro whose parameters match a given set. Both wrap their
 * lookup in Queries.forSupplier with the inherited timeouts, so each poll queries the iframe
 * again.
 */
package it.webdriver.com.atlassian.confluence.plugins.status;

import com.atlassian.confluence.webdriver.pageobjects.page.content.RenderedContent;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.By;

public class TemporarySubclassOfRenderedContent extends RenderedContent {
    public TimedQuery<Boolean> hasInlineMacros(int numberOfInlineMacros, String macroName) {
        return Queries.forSupplier(timeouts, () -> execute.onTinyMceIFrame(() -> {
            List<PageElement> macroElements = page.findAll(By.cssSelector(".editor-inline-macro[data-macro-name=\"" + macroName + "\"]"));
            // True only at an exact count: with numberOfInlineMacros 5, both four and six matching
            // elements give false.
            return macroElements.size() == numberOfInlineMacros;
        }));
    }

    public TimedQuery<Boolean> hasBodyMacro(String macroName, String... macroParameters) {
        return Queries.forSupplier(timeouts, () -> execute.onTinyMceIFrame(() -> {
            List<PageElement> macroElements = page.findAll(By.cssSelector(".wysiwyg-macro[data-macro-name=\"" + macroName + "\"]"));
            for(PageElement macroElement : macroElements) {
                // One matching element is enough; elements with the right name but other
                // parameters are skipped.
                if(hasSameParameters(macroElement, macroParameters)) {
                    return true;
                }
            }
            return false;
        }));
    }

    private boolean hasSameParameters(PageElement macroElement, String[] requiredParameters) {
        ImmutableSet<String> requiredParameterSet = ImmutableSet.copyOf(requiredParameters);
        String dataMacroParameters = macroElement.getAttribute("data-macro-parameters");
        // Splits the pipe-separated attribute into a set, e.g. title=a|colour=Blue gives {title=a,
        // colour=Blue}; a missing attribute counts as no parameters.
        Set<String> foundParameters = dataMacroParameters == null ? Collections.emptySet() : ImmutableSet.copyOf(dataMacroParameters.split("\\|"));
        // Set equality ignores order and duplicates but fails on any extra or missing parameter.
        return foundParameters.equals(requiredParameterSet);
    }
}
