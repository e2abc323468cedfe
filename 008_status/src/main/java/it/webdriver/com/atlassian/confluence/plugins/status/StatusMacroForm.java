/*
 * Page object for the full status macro form, reached from the property panel's edit button. Its
 * fields are found by the form's parameter ids, and the form counts as visible when the title
 * field is.
 */
package it.webdriver.com.atlassian.confluence.plugins.status;

import com.atlassian.confluence.webdriver.pageobjects.component.dialog.MacroForm;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

public class StatusMacroForm extends MacroForm {

    @ElementBy(id = "macro-param-title")
    private PageElement statusTitle;

    @ElementBy(id = "macro-param-colour")
    private PageElement statusColor;

    @ElementBy(id = "macro-param-subtle")
    private PageElement outlineStyleCheckbox;
    
    @ElementBy(cssSelector = "[for=\"macro-param-subtle\"]")
    private PageElement outlineStyleLabel;

    @Override
    public TimedCondition isVisible() {
        return statusTitle.timed().isVisible();
    }

    public TimedQuery getTitleValue() {
        // The printed value is read once, right now, while the returned query is read again on
        // each poll.
        System.out.println(statusTitle.getValue());
        return statusTitle.timed().getValue();
    }

    public void setColor(StatusColor color) {
        // Selects the option whose value is the capitalised colour name, e.g. yellow selects
        // option[value='Yellow'].
        statusColor.find(By.cssSelector("option[value='" + color.capitalize() + "']")).select();
    }

    public void save() {
        // Submits by pressing Return in the title field, then blocks through the inherited
        // waitUntilHidden until the form closes.
        statusTitle.type(Keys.RETURN);
        waitUntilHidden();
    }

    public void focusTitle() {
        statusTitle.click();
    }

    public void setTitle(String title) {
        // Clearing first makes the typed text replace the old title instead of being added to it.
        statusTitle.clear();
        statusTitle.type(title);
    }  
    
    public void clickOutline(){
        // Clicking the label toggles its checkbox, as an HTML label does; isOutline reads the
        // checkbox's selected state.
        outlineStyleLabel.click();
    }
    
    public TimedCondition isOutline () {
        return outlineStyleCheckbox.timed().isSelected();
    }
}
