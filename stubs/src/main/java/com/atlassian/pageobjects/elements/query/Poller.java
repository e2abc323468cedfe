// Replacement of the outside test library class Poller: waits until timed queries match, else fails.
package com.atlassian.pageobjects.elements.query;

import com.atlassian.pageobjects.elements.timeout.Timeouts;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.StringDescription;

/**
 * Polls a query until its value matches; on timeout throws an AssertionError naming the last value.
 * Exceptions while evaluating (e.g. element not found) count as "not yet".
 */
public final class Poller {
    private static final Timeouts TIMEOUTS = new Timeouts();

    private Poller() {
    }

    /** A wait of the given milliseconds, for {@link #waitUntil(TimedQuery, Matcher, WaitTimeout)}. */
    public static WaitTimeout by(long millis) {
        return new WaitTimeout(millis);
    }

    public static <T> void waitUntil(TimedQuery<T> query, Matcher<? super T> matcher) {
        waitUntil(null, query, matcher, query.defaultTimeout());
    }

    public static <T> void waitUntil(String message, TimedQuery<T> query, Matcher<? super T> matcher) {
        waitUntil(message, query, matcher, query.defaultTimeout());
    }

    public static <T> void waitUntil(TimedQuery<T> query, Matcher<? super T> matcher, WaitTimeout timeout) {
        waitUntil(null, query, matcher, timeout.millis);
    }

    public static void waitUntilTrue(TimedQuery<Boolean> query) {
        waitUntil(query, Matchers.is(true));
    }

    public static void waitUntilTrue(String message, TimedQuery<Boolean> query) {
        waitUntil(message, query, Matchers.is(true));
    }

    public static void waitUntilFalse(TimedQuery<Boolean> query) {
        waitUntil(query, Matchers.is(false));
    }

    public static void waitUntilFalse(String message, TimedQuery<Boolean> query) {
        waitUntil(message, query, Matchers.is(false));
    }

    public static <T> void waitUntilEquals(T expected, TimedQuery<T> query) {
        waitUntil(query, Matchers.equalTo(expected));
    }

    public static <T> void waitUntilEquals(String message, T expected, TimedQuery<T> query) {
        waitUntil(message, query, Matchers.equalTo(expected));
    }

    private static <T> void waitUntil(String message, TimedQuery<T> query, Matcher<? super T> matcher, long millis) {
        StringDescription text = new StringDescription();
        text.appendText(message == null ? "" : message + "\n")
                .appendText("Expected within " + millis + " ms: ").appendDescriptionOf(matcher);
        T last;
        try {
            last = new PollingQuery<T>(millis, TIMEOUTS.pollInterval(), query::now, matcher::matches).by(millis);
        } catch (RuntimeException e) {
            throw new AssertionError(text.appendText("\n     but the last evaluation failed: " + e).toString(), e);
        }
        if (!matcher.matches(last)) {
            text.appendText("\n     but: ");
            matcher.describeMismatch(last, text);
            throw new AssertionError(text.toString());
        }
    }

    /** A wait given to {@link #waitUntil(TimedQuery, Matcher, WaitTimeout)}. */
    public static final class WaitTimeout {
        private final long millis;

        private WaitTimeout(long millis) {
            this.millis = millis;
        }
    }
}
