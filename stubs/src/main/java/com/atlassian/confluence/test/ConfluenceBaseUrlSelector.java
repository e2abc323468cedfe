// Replacement of the outside test library class ConfluenceBaseUrlSelector: the base URL of the server under test.
package com.atlassian.confluence.test;

import com.atlassian.confluence.it.TestProperties;

public class ConfluenceBaseUrlSelector implements BaseUrlSelector {
    /** The setting baseurl.confluence. */
    public String getBaseUrl() {
        return TestProperties.getBaseUrl();
    }
}
