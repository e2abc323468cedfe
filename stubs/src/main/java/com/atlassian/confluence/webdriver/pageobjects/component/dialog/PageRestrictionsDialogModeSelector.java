// Replacement of the outside test library class PageRestrictionsDialogModeSelector: the modes of the restrictions dialog.
package com.atlassian.confluence.webdriver.pageobjects.component.dialog;

public class PageRestrictionsDialogModeSelector {
    /** No restrictions; editing limited to the listed users; viewing and editing limited to them. */
    public enum MODE {
        EDIT, EDIT_AND_VIEW, NONE
    }
}
