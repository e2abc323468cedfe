// Replacement of the outside test library class MacroForm: the macro browser's parameter form.
package com.atlassian.confluence.webdriver.pageobjects.component.dialog;

import com.atlassian.confluence.webdriver.pageobjects.component.form.AutocompleteField;
import com.atlassian.confluence.webdriver.pageobjects.component.form.SelectField;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class MacroForm {
    @ElementBy(id = "macro-browser-dialog")
    private PageElement dialog;

    @Inject
    private PageBinder binder;

    public TimedCondition isVisible() {
        return dialog.timed().isVisible();
    }

    /** Waits until {@link #isVisible()} turns false. */
    public void waitUntilHidden() {
        Poller.waitUntilFalse(isVisible());
    }

    public void clickSave() {
        dialog.find(By.cssSelector("button.ok")).click();
    }

    /** The select of the macro parameter ({@code #macro-param-NAME}), whose options may load later. */
    public SelectField getDynamicSelectField(String parameter) {
        return binder.bind(SelectField.class, parameter(parameter));
    }

    /** The text field of the macro parameter ({@code #macro-param-NAME}) that suggests values while typing. */
    public AutocompleteField getAutocompleteField(String parameter) {
        return binder.bind(AutocompleteField.class, parameter(parameter));
    }

    private PageElement parameter(String name) {
        return dialog.find(By.id("macro-param-" + name));
    }
}
