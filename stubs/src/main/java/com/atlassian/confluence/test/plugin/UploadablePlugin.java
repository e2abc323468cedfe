// Replacement of the outside test library class UploadablePlugin: a plug-in with its name and resource files, ready to install.
package com.atlassian.confluence.test.plugin;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.util.Map;

/** Written as JSON with its key, name and resources (the text of each resource file by its name). */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class UploadablePlugin extends SimplePlugin {
    private final String name;
    private final Map<String, String> resources;

    UploadablePlugin(String key, String name, Map<String, String> resources) {
        super(key);
        this.name = name;
        this.resources = resources;
    }
}
