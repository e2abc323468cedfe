// Replacement of the outside test library interface TestFixture: test data made on first use.
package com.atlassian.confluence.test.stateless;

/**
 * Test data that is created on the server on the first {@link #get()} and removed by {@link #destroy()}.
 */
public interface TestFixture<T> {
    /** The data, created first if it does not exist yet. */
    T get();

    /** Removes the data; the next {@link #get()} creates it again. */
    void destroy();
}
