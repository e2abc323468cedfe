// Replacement of the outside test library class Queries: timed queries built from suppliers.
package com.atlassian.pageobjects.elements.query;

import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.Objects;
import java.util.function.Supplier;

public final class Queries {
    private Queries() {
    }

    /** A query that calls the supplier on each evaluation and waits for a non-null value. */
    public static <T> TimedQuery<T> forSupplier(Timeouts timeouts, Supplier<T> supplier) {
        return new PollingQuery<>(timeouts.defaultTimeout(), timeouts.pollInterval(), supplier, Objects::nonNull);
    }
}
