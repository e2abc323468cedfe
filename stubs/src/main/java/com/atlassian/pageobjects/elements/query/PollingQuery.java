// Helper of the replacement timed queries (not public API): polls a supplier until its value is ready.
package com.atlassian.pageobjects.elements.query;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Evaluates a supplier on each call; {@code by*} polls until the value passes {@code ready}.
 */
class PollingQuery<T> implements TimedQuery<T> {
    private final long timeout;
    private final long interval;
    private final Supplier<? extends T> supplier;
    private final Predicate<? super T> ready;

    PollingQuery(long timeout, long interval, Supplier<? extends T> supplier, Predicate<? super T> ready) {
        this.timeout = timeout;
        this.interval = interval;
        this.supplier = supplier;
        this.ready = ready;
    }

    @Override
    public T now() {
        return supplier.get();
    }

    @Override
    public T byDefaultTimeout() {
        return by(timeout);
    }

    @Override
    public T by(long timeout, TimeUnit unit) {
        return by(unit.toMillis(timeout));
    }

    /** Polls; an exception while evaluating counts as "not yet" and is rethrown if it was the last outcome. */
    @Override
    public T by(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            RuntimeException error = null;
            T value = null;
            try {
                value = now();
                if (ready.test(value)) {
                    return value;
                }
            } catch (RuntimeException e) {
                error = e;
            }
            if (System.currentTimeMillis() >= end) {
                if (error != null) {
                    throw error;
                }
                return value;
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting", e);
            }
        }
    }

    @Override
    public long defaultTimeout() {
        return timeout;
    }

    /** The condition form: ready once true. */
    static class Condition extends PollingQuery<Boolean> implements TimedCondition {
        Condition(long timeout, long interval, Supplier<Boolean> supplier) {
            super(timeout, interval, supplier, Boolean.TRUE::equals);
        }
    }
}
