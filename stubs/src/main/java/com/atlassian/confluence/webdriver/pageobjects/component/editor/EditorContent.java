// Replacement of the outside test library class EditorContent: the editable body inside the editor's iframe.
package com.atlassian.confluence.webdriver.pageobjects.component.editor;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * Every method switches into the editor iframe for its work and back out. Macros in the body are
 * placeholders carrying {@code data-macro-name} and pipe-separated {@code data-macro-parameters}.
 */
public class EditorContent {
    @Inject
    private EditorFrame frame;

    @Inject
    private PageElementFinder finder;

    @Inject
    private PageBinder binder;

    @Inject
    private Timeouts timeouts;

    public void clear() {
        setContent("");
    }

    public void setContent(String html) {
        frame.script("document.body.innerHTML = arguments[0];", html);
    }

    public void type(String text) {
        focus().typeWithoutLosingFocus(text);
    }

    /** Types the text (e.g. "{Word") into the body and answers the macro autocomplete it opens. */
    public EditorAutocompleteMacro autocompleteMacro(String text) {
        type(text);
        return binder.bind(EditorAutocompleteMacro.class);
    }

    public EditorContent focus() {
        frame.script("document.body.focus();");
        return this;
    }

    public void typeWithoutLosingFocus(String text) {
        frame.onTinyMceIFrame(() -> {
            finder.find(By.id("tinymce")).type(text);
            return null;
        });
    }

    /** The inline and body macro placeholders of that macro, in document order. */
    public List<MacroPlaceholder> macroPlaceholderFor(String macroName) {
        final String nameFilter = "[data-macro-name=\"" + macroName + "\"]";
        return frame.onTinyMceIFrame(() -> finder.findAll(By.cssSelector(".editor-inline-macro" + nameFilter + ", .wysiwyg-macro" + nameFilter))
                .stream()
                .map(element -> binder.bind(MacroPlaceholder.class, element))
                .collect(Collectors.toList()));
    }

    /** True once an inline macro of that name has exactly these parameters ("key=value"), in any order. */
    public TimedQuery<Boolean> hasInlineMacro(String macroName, List<String> parameters) {
        final Set<String> wanted = new HashSet<>(parameters);
        final By macros = By.cssSelector(".editor-inline-macro[data-macro-name=\"" + macroName + "\"]");
        return Conditions.forSupplier(timeouts, () -> frame.onTinyMceIFrame(() -> finder.findAll(macros).stream()
                .map(macro -> macro.getAttribute("data-macro-parameters"))
                .anyMatch(found -> wanted.equals(found == null || found.isEmpty()
                        ? Set.of() : new HashSet<>(Arrays.asList(found.split("\\|")))))));
    }

    /** Selects the contents of the first element in the editor body that matches the selector. */
    public void selectFirstElementWithSelector(String css) {
        frame.script("var range = document.createRange();"
                + "range.selectNodeContents(document.querySelector(arguments[0]));"
                + "var selection = window.getSelection();"
                + "selection.removeAllRanges();"
                + "selection.addRange(range);", css);
    }

    /** Replaces what the selection holds with this text. */
    public void replaceCurrentSelectionChildContent(String text) {
        frame.script("var range = window.getSelection().getRangeAt(0);"
                + "range.deleteContents();"
                + "range.insertNode(document.createTextNode(arguments[0]));", text);
    }

    /** The editor body's HTML, read on each evaluation. */
    public TimedQuery<String> getTimedHtml() {
        return Queries.forSupplier(timeouts, this::html);
    }

    public TimedCondition htmlContains(String html) {
        return Conditions.forSupplier(timeouts, () -> html().contains(html));
    }

    private String html() {
        return (String) frame.script("return document.body.innerHTML;");
    }
}
