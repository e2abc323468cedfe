// Replacement of the outside test library's plug-in helper of ConfluenceRpc (older API): installs plug-ins on the stand-in.
package com.atlassian.confluence.it.rpc;

import com.atlassian.confluence.it.maven.MavenUploadablePlugin;
import stubs.client.JsonStore;

import java.util.Map;

/**
 * Installed plug-ins are kept, like those of the newer API, in the store bucket "plugins" under their key;
 * the stand-in never loads their code, so only the key, name and artifact coordinates are sent.
 */
public class PluginHelper {
    private final JsonStore store;

    PluginHelper(JsonStore store) {
        this.store = store;
    }

    public void installPlugin(MavenUploadablePlugin plugin) {
        store.put("plugins", plugin.getKey(), Map.of("key", plugin.getKey(), "name", plugin.getName(),
                "artifact", plugin.getArtifact().toString()));
    }
}
