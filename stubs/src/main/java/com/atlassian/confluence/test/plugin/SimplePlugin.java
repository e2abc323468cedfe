// Replacement of the outside test library class SimplePlugin: a plug-in named by its key.
package com.atlassian.confluence.test.plugin;

public class SimplePlugin {
    private final String key;

    public SimplePlugin(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
