// Replacement of the outside test library class Conditions: timed conditions built from suppliers.
package com.atlassian.pageobjects.elements.query;

import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.function.Supplier;

public final class Conditions {
    private Conditions() {
    }

    /** A condition that calls the supplier on each evaluation, waiting at most {@code timeoutMillis} by default. */
    public static TimedCondition forSupplier(long timeoutMillis, Supplier<Boolean> supplier) {
        return new PollingQuery.Condition(timeoutMillis, new Timeouts().pollInterval(), supplier);
    }

    /** A condition that calls the supplier on each evaluation, with the default wait of {@code timeouts}. */
    public static TimedCondition forSupplier(Timeouts timeouts, Supplier<Boolean> supplier) {
        return new PollingQuery.Condition(timeouts.defaultTimeout(), timeouts.pollInterval(), supplier);
    }

    /** True whenever the given query is not true. */
    public static TimedCondition not(TimedQuery<Boolean> query) {
        return forSupplier(query.defaultTimeout(), () -> !Boolean.TRUE.equals(query.now()));
    }
}
