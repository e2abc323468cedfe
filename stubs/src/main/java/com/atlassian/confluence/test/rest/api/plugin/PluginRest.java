// Replacement of the outside test library class PluginRest: plug-in and module states and uninstalls, kept in the stand-in's JSON store.
package com.atlassian.confluence.test.rest.api.plugin;

import com.atlassian.confluence.test.plugin.SimplePlugin;
import com.atlassian.confluence.test.plugin.UploadablePlugin;
import stubs.client.JsonStore;

/**
 * The enabled state of a plug-in ("PLUGIN") or module ("PLUGIN:MODULE") is stored in the bucket
 * "plugin-states"; installed plug-ins are in the bucket "plugins" under their key.
 */
public class PluginRest {
    private static final String STATES = "plugin-states";

    private final JsonStore store;

    public PluginRest(JsonStore store) {
        this.store = store;
    }

    public void disablePlugin(SimplePlugin plugin) {
        store.put(STATES, plugin.getKey(), false);
    }

    public void enablePluginModule(SimplePlugin plugin, String moduleKey) {
        store.put(STATES, plugin.getKey() + ":" + moduleKey, true);
    }

    public void disablePluginModule(SimplePlugin plugin, String moduleKey) {
        store.put(STATES, plugin.getKey() + ":" + moduleKey, false);
    }

    public void uninstallPlugin(UploadablePlugin plugin) {
        store.delete("plugins", plugin.getKey());
    }
}
