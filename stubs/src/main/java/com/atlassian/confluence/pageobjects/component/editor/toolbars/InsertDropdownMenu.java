// Replacement of the outside test library class InsertDropdownMenu (older page objects): the editor toolbar's open insert menu.
package com.atlassian.confluence.pageobjects.component.editor.toolbars;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import org.openqa.selenium.By;

public class InsertDropdownMenu {
    @ElementBy(id = "insert-menu-options")
    private PageElement menu;

    public void click(InsertItem item) {
        menu.find(By.id(item.id)).click();
    }

    /** The menu's items, by element id. */
    public enum InsertItem {
        EMOTICON("rte-insert-emoticon");

        private final String id;

        InsertItem(String id) {
            this.id = id;
        }
    }
}
