// Replacement of the outside test library class PageRestrictionsDialogV2: the restrictions dialog version with the mode selector.
package com.atlassian.confluence.webdriver.pageobjects.component.dialog;

/**
 * The dialog whose mode selector clears all restrictions with the mode NONE; the stand-in serves
 * only this version.
 */
public class PageRestrictionsDialogV2 extends PageRestrictionsDialog {
}
