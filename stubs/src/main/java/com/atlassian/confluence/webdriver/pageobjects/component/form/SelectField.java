// Replacement of the outside test library's select field of a form: picks an option that may appear only later.
package com.atlassian.confluence.webdriver.pageobjects.component.form;

import com.atlassian.pageobjects.elements.Option;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import javax.inject.Inject;

import org.openqa.selenium.support.ui.Select;

public class SelectField {
    @Inject
    private Timeouts timeouts;

    private final PageElement select;

    public SelectField(PageElement select) {
        this.select = select;
    }

    /** Selects the option by its text or value, retrying until the option is there or the default wait ends. */
    public void select(Option option) {
        Poller.waitUntilTrue(Conditions.forSupplier(timeouts, () -> {
            Select field = new Select(select.asWebElement());
            if (option.text() != null) {
                field.selectByVisibleText(option.text());
            } else {
                field.selectByValue(option.value());
            }
            return true;
        }));
    }
}
