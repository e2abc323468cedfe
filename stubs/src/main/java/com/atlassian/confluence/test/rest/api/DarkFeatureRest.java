// Replacement of the outside test library class DarkFeatureRest: site-wide dark features, kept in the stand-in's JSON store.
package com.atlassian.confluence.test.rest.api;

import stubs.client.JsonStore;

import java.util.Set;

/** An enabled feature is stored under its key in the bucket "dark-features"; a disabled one is absent. */
public class DarkFeatureRest {
    private static final String BUCKET = "dark-features";

    private final JsonStore store;

    DarkFeatureRest(JsonStore store) {
        this.store = store;
    }

    public void enableSiteFeatures(String... featureKeys) {
        for (String key : featureKeys) {
            store.put(BUCKET, key, true);
        }
    }

    public void disableSiteFeature(String featureKey) {
        store.delete(BUCKET, featureKey);
    }

    public Set<String> getEnabledSiteFeatures() {
        return store.all(BUCKET, Boolean.class).keySet();
    }
}
