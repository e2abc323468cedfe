package com.atlassian.confluence.plugins.pagebanner.pageobjects;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;

/**
 * The table of current restrictions inside the page restrictions dialog.
 */
public class RestrictionsDialogTable {
    @ElementBy(cssSelector = "#update-page-restrictions-dialog #page-restrictions-table")
    private PageElement table;

    /** True once the dialog is open and has loaded its table. */
    public TimedCondition isRestrictionsDialogTableVisible() {
        return table.timed().isVisible();
    }
}
