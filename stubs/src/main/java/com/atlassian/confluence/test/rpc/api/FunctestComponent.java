// Replacement of the outside test library's functional-test component of a remote-call session: the site's web sudo setting.
package com.atlassian.confluence.test.rpc.api;

import stubs.client.JsonStore;

/**
 * Keeps whether administration pages ask for the password again in the stand-in's store
 * (bucket "settings", key "web-sudo").
 */
public class FunctestComponent {
    private final JsonStore store;

    FunctestComponent(JsonStore store) {
        this.store = store;
    }

    public void enableWebSudo() {
        store.put("settings", "web-sudo", true);
    }

    public void disableWebSudo() {
        store.put("settings", "web-sudo", false);
    }
}
