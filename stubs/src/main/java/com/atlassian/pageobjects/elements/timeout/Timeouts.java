// Replacement of the outside test library class Timeouts: the default wait and poll interval of timed queries.
package com.atlassian.pageobjects.elements.timeout;

/**
 * Waits used by timed queries; the default comes from the system property {@code pageobjects.timeout} (ms).
 */
public class Timeouts {
    public Timeouts() {
    }

    /** Default wait in milliseconds (system property {@code pageobjects.timeout}, 5000 if unset). */
    public long defaultTimeout() {
        return Long.getLong("pageobjects.timeout", 5000L);
    }

    /** Pause between two evaluations of a timed query, in milliseconds. */
    public long pollInterval() {
        return 100L;
    }
}
