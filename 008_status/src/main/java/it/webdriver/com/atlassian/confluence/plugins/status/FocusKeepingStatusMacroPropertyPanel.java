/*
 * Drives the status macro's property panel in the editor: typing a title, choosing a colour,
 * waiting for the editor HTML to show a change, and opening the full macro form. clickEditButton
 * clicks first and then binds a StatusMacroForm through the injected page binder, so callers wait
 * on the form's isVisible before using it.
 */
package it.webdriver.com.atlassian.confluence.plugins.status;

import com.atlassian.confluence.webdriver.pageobjects.component.editor.EditorContent;
import com.atlassian.confluence.webdriver.pageobjects.component.macro.StatusMacro;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.openqa.selenium.By;

import static org.hamcrest.Matchers.containsString;

public class FocusKeepingStatusMacroPropertyPanel extends StatusMacro.PropertyPanel {

    @ElementBy(className = "macro-placeholder-property-panel-edit-button")
    private PageElement editButton;

    @Inject
    private PageBinder pageBinder;

    public void title(final String title) {
        final PageElement titleElement = locateTitleElement();
        // The click puts focus on the title field, so the typed text, including any key codes
        // callers append, goes there.
        titleElement.click();
        titleElement.type(title);
    }

    public void color(final StatusColor color) {
        // Panel buttons are addressed by the capitalised colour name, e.g. blue becomes "Blue".
        button(color.capitalize());
    }

    private PageElement locateTitleElement() {
        return propertyPanelElement.find(By.className("status-macro-title"));
    }

    public void waitUntilMacroUpdated(EditorContent editorContent, String contentToCheck) {
        // Polls the editor's HTML until it contains the given text, failing after five seconds.
        Poller.waitUntil(editorContent.getTimedHtml(), containsString(contentToCheck), Poller.by(TimeUnit.SECONDS.toMillis(5)));
    }

    public StatusMacroForm clickEditButton() {
        editButton.click();
        return pageBinder.bind(StatusMacroForm.class);
    }

    public TimedCondition isVisible() {
        return propertyPanelElement.timed().isVisible();
    }
}
