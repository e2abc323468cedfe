// Replacement of the outside test library class Options: makes Option values.
package com.atlassian.pageobjects.elements;

public final class Options {
    private Options() {
    }

    /** The option whose visible text is {@code text}. */
    public static Option text(String text) {
        return new Option(text, null);
    }

    /** The option whose value is {@code value}. */
    public static Option value(String value) {
        return new Option(null, value);
    }
}
