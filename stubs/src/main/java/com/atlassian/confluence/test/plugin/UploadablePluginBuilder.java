// Replacement of the outside test library class UploadablePluginBuilder: builds a plug-in from resource files given as text.
package com.atlassian.confluence.test.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class UploadablePluginBuilder {
    private final String key;
    private final String name;
    private final Map<String, String> resources = new LinkedHashMap<>();

    public UploadablePluginBuilder(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /** Adds a resource file whose text is the given lines. */
    public UploadablePluginBuilder addFormattedResource(String resourceName, String... lines) {
        resources.put(resourceName, String.join("\n", lines));
        return this;
    }

    public UploadablePlugin buildUploadablePlugin() {
        return new UploadablePlugin(key, name, new LinkedHashMap<>(resources));
    }
}
