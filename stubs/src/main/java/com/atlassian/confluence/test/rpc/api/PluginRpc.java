// Replacement of the outside test library class PluginRpc: installs plug-ins, kept in the stand-in's JSON store.
package com.atlassian.confluence.test.rpc.api;

import com.atlassian.confluence.test.plugin.UploadablePlugin;
import stubs.client.JsonStore;

public class PluginRpc {
    private final JsonStore store;

    PluginRpc(JsonStore store) {
        this.store = store;
    }

    /** Stores the plug-in (key, name, resources) in the bucket "plugins" under its key. */
    public void installPlugin(UploadablePlugin plugin) {
        store.put("plugins", plugin.getKey(), plugin);
    }
}
