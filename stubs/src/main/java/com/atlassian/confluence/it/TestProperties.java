// Replacement of the outside test library class TestProperties: the test settings, read from system properties.
package com.atlassian.confluence.it;

public final class TestProperties {
    /** Base URL used when the setting {@code baseurl.confluence} is not given. */
    public static final String DEFAULT_BASEURL = "http://localhost:8080/confluence";

    private TestProperties() {
    }

    /** The system property {@code key}, or {@code defaultValue} when it is not set. */
    public static String getTestProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    /** The server's base URL, from the setting {@code baseurl.confluence}. */
    public static String getBaseUrl() {
        return getTestProperty("baseurl.confluence", DEFAULT_BASEURL);
    }

    /** Whether the suites run against a hosted site: the setting {@code ondemand}, default false. */
    public static boolean isOnDemandMode() {
        return Boolean.parseBoolean(getTestProperty("ondemand", "false"));
    }
}
