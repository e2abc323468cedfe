// Replacement of the outside test library class TimedElement: timed conditions and queries on a PageElement.
package com.atlassian.pageobjects.elements;

import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.function.Supplier;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;

/**
 * Each condition and query re-reads the element on every evaluation; a missing element makes a condition false.
 */
public class TimedElement {
    private final PageElement element;
    private final Timeouts timeouts;

    TimedElement(PageElement element, Timeouts timeouts) {
        this.element = element;
        this.timeouts = timeouts;
    }

    public TimedCondition isPresent() {
        return condition(element::isPresent);
    }

    public TimedCondition isVisible() {
        return condition(element::isVisible);
    }

    public TimedCondition isSelected() {
        return condition(element::isSelected);
    }

    public TimedCondition isEnabled() {
        return condition(element::isEnabled);
    }

    /** True while the element's text contains {@code text}. */
    public TimedCondition hasText(String text) {
        return condition(() -> element.getText().contains(text));
    }

    public TimedCondition hasClass(String className) {
        return condition(() -> element.hasClass(className));
    }

    public TimedQuery<String> getText() {
        return Queries.forSupplier(timeouts, element::getText);
    }

    public TimedQuery<String> getValue() {
        return Queries.forSupplier(timeouts, element::getValue);
    }

    public TimedQuery<String> getAttribute(String name) {
        return Queries.forSupplier(timeouts, () -> element.getAttribute(name));
    }

    private TimedCondition condition(Supplier<Boolean> check) {
        return Conditions.forSupplier(timeouts, () -> {
            try {
                return check.get();
            } catch (NoSuchElementException | StaleElementReferenceException e) {
                return false;
            }
        });
    }
}
