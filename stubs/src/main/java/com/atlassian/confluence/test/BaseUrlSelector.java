// Replacement of the outside test library interface BaseUrlSelector: names the base URL of the server under test.
package com.atlassian.confluence.test;

import com.google.inject.ImplementedBy;

/** Injected as {@link ConfluenceBaseUrlSelector}. */
@ImplementedBy(ConfluenceBaseUrlSelector.class)
public interface BaseUrlSelector {
    String getBaseUrl();
}
