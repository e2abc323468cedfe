// Replacement of the outside test library enum Browser: the browsers a test may name.
package com.atlassian.pageobjects.browser;

public enum Browser {
    FIREFOX,
    CHROME,
    HTMLUNIT
}
