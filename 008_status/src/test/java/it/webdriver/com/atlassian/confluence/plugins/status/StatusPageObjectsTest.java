/*
 * Drives the suite's FocusKeepingStatusMacro, TemporarySubclassOfRenderedContent and
 * FocusKeepingStatusMacroPropertyPanel page objects in a browser from StandInPages. Each test logs
 * in as ADMIN and opens its own page, given as a title and a stored body. The first test views its
 * page to read rendered lozenges. The other two edit their pages, to count macro placeholders and
 * to wait for a macro's text in the editor.
 */
package it.webdriver.com.atlassian.confluence.plugins.status;

import com.atlassian.confluence.webdriver.pageobjects.component.editor.EditorContent;
import com.atlassian.pageobjects.elements.query.Poller;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.ClassRule;
import org.junit.Test;

import stubs.server.StandInPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static stubs.server.StandInPages.ADMIN;
import static stubs.server.StandInPages.page;

/**
 * Runs the suite's own status page objects against the stand-in, on pages whose stored body holds
 * the markup the status plug-in would render.
 */
public class StatusPageObjectsTest {
    /**
     * Set up once for the whole class and shared by its tests, which is why each test loads its
     * own page first.
     */
    @ClassRule
    public static final StandInPages.Browser browser = new StandInPages.Browser();

    @Test
    public void readsColoursAndTitlesOfLozenges() {
        browser.product().loginAndView(ADMIN, page("Lozenges",
                "<p><span class=\"status-macro aui-lozenge aui-lozenge-current\">IN PROGRESS</span>"
                        + " <span class=\"status-macro aui-lozenge aui-lozenge-subtle\">TO DO</span></p>"));

        final List<FocusKeepingStatusMacro> macros = FocusKeepingStatusMacro.locate(browser.product());
        // The asserts read the lozenge classes in page order: aui-lozenge-current gives blue and
        // aui-lozenge-subtle gives grey.
        assertEquals(Arrays.asList("blue", "grey"), macros.stream().map(FocusKeepingStatusMacro::colour).collect(Collectors.toList()));
        assertEquals(Arrays.asList("IN PROGRESS", "TO DO"), macros.stream().map(FocusKeepingStatusMacro::text).collect(Collectors.toList()));
    }

    @Test
    public void countsInlineMacrosAndMatchesBodyMacroParameters() {
        browser.product().loginAndEdit(ADMIN, page("Placeholders",
                "<p><img class=\"editor-inline-macro\" data-macro-name=\"status\" data-macro-parameters=\"title=a|colour=Blue\">"
                        + "<img class=\"editor-inline-macro\" data-macro-name=\"status\"></p>"
                        + "<table class=\"wysiwyg-macro\" data-macro-name=\"unmigrated-wiki-markup\" data-macro-parameters=\"a=1|b=2\">"
                        + "<tr><td class=\"wysiwyg-macro-body\"><pre>{status}</pre></td></tr></table>"));
        final TemporarySubclassOfRenderedContent content = browser.product().getPageBinder().bind(TemporarySubclassOfRenderedContent.class);

        // Both status images count, including the one without parameters. The count must be exact,
        // so 1 is false.
        Poller.waitUntilTrue(content.hasInlineMacros(2, "status"));
        Poller.waitUntilFalse(content.hasInlineMacros(1, "status"));
        // This macro appears only as a wysiwyg-macro table, which does not count as an inline
        // macro.
        Poller.waitUntilFalse(content.hasInlineMacros(1, "unmigrated-wiki-markup"));
        Poller.waitUntilTrue(content.hasBodyMacro("unmigrated-wiki-markup", "b=2", "a=1"));
        Poller.waitUntilFalse(content.hasBodyMacro("unmigrated-wiki-markup", "a=1"));
        Poller.waitUntilFalse(content.hasBodyMacro("unmigrated-wiki-markup"));
    }

    @Test
    public void waitUntilMacroUpdatedFailsWhileTheEditorLacksTheText() {
        final EditorContent content = browser.product().loginAndEdit(ADMIN, page("Waiting", "<p>old title</p>"))
                .getEditor().getContent();
        final FocusKeepingStatusMacroPropertyPanel panel = browser.product().getPageBinder().bind(FocusKeepingStatusMacroPropertyPanel.class);

        panel.waitUntilMacroUpdated(content, "old title");
        assertThrows(AssertionError.class, () -> panel.waitUntilMacroUpdated(content, "custom title"));
    }
}
