// Replacement of the outside test library interface TimedCondition: a timed query of a boolean.
package com.atlassian.pageobjects.elements.query;

/**
 * A {@link TimedQuery} of a boolean; waiting on it stops once it is true.
 */
public interface TimedCondition extends TimedQuery<Boolean> {
}
