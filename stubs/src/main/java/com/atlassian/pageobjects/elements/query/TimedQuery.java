// Replacement of the outside test library interface TimedQuery: a value that can be read now or waited for.
package com.atlassian.pageobjects.elements.query;

import java.util.concurrent.TimeUnit;

/**
 * A query re-evaluated on each call. The {@code by*} methods poll until the value is ready
 * (non-null; for a {@link TimedCondition} also true) and otherwise return the last value.
 */
public interface TimedQuery<T> {
    /** Evaluates the query once. */
    T now();

    /** Polls for at most {@link #defaultTimeout()}. */
    T byDefaultTimeout();

    /** Polls for at most the given milliseconds. */
    T by(long timeoutMillis);

    /** Polls for at most the given time. */
    T by(long timeout, TimeUnit unit);

    /** The default wait of this query in milliseconds. */
    long defaultTimeout();
}
