// Replacement of the outside test library rule SiteDarkFeatureRule: turns site dark features on around a test or class.
package com.atlassian.confluence.test.stateless.rules;

import com.atlassian.confluence.test.rest.api.ConfluenceRestClient;
import com.atlassian.confluence.test.rest.api.DarkFeatureRest;

import java.util.Set;

import org.junit.rules.ExternalResource;

/** Enables the features before; with restore, disables afterwards those of them that were off before. */
public class SiteDarkFeatureRule extends ExternalResource {
    private final DarkFeatureRest features = new ConfluenceRestClient().getAdminSession().getDarkFeatureComponent();
    private final String[] featureKeys;
    private final boolean restore;
    private Set<String> enabledBefore;

    private SiteDarkFeatureRule(String[] featureKeys, boolean restore) {
        this.featureKeys = featureKeys;
        this.restore = restore;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void before() {
        enabledBefore = features.getEnabledSiteFeatures();
        features.enableSiteFeatures(featureKeys);
    }

    @Override
    protected void after() {
        for (String key : featureKeys) {
            if (restore && !enabledBefore.contains(key)) {
                features.disableSiteFeature(key);
            }
        }
    }

    public static class Builder {
        private String[] featureKeys = {};
        private boolean restore;

        public Builder enable(String... featureKeys) {
            this.featureKeys = featureKeys;
            return this;
        }

        public Builder withRestore() {
            restore = true;
            return this;
        }

        public SiteDarkFeatureRule build() {
            return new SiteDarkFeatureRule(featureKeys, restore);
        }
    }
}
