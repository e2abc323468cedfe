// Replacement of the outside test library class Option: an option of a select-like field, by text or value.
package com.atlassian.pageobjects.elements;

/**
 * Names an option by its visible text or by its value (the other is null); made by {@link Options}.
 */
public class Option {
    private final String text;
    private final String value;

    Option(String text, String value) {
        this.text = text;
        this.value = value;
    }

    /** The visible text, or null if the option is named by value. */
    public String text() {
        return text;
    }

    /** The value, or null if the option is named by text. */
    public String value() {
        return value;
    }
}
