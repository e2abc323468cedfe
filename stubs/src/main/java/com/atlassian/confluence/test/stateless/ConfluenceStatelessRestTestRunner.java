// Replacement of the outside test library class ConfluenceStatelessRestTestRunner: the stateless runner for REST-only suites.
package com.atlassian.confluence.test.stateless;

import org.junit.runners.model.InitializationError;

/** Works as the stateless runner; the browser is only started if a test asks for it. */
public class ConfluenceStatelessRestTestRunner extends ConfluenceStatelessTestRunner {
    public ConfluenceStatelessRestTestRunner(Class<?> type) throws InitializationError {
        super(type);
    }
}
