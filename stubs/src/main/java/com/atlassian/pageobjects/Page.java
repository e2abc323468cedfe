// Replacement of the outside test library interface Page: a page object that can be navigated to.
package com.atlassian.pageobjects;

/**
 * A page object with its own address.
 */
public interface Page {
    /** The path of the page relative to the base URL, e.g. "/login.action". */
    String getUrl();
}
