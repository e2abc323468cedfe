// Replacement of the outside test library class ItContentTemplateRef: names a template a plug-in provides.
package com.atlassian.confluence.webdriver.pageobjects.component.blueprint.model;

public final class ItContentTemplateRef {
    public static final ItContentTemplateRef WELCOME_MESSAGE_TEMPLATE =
            new ItContentTemplateRef("com.atlassian.confluence.plugins.confluence-dashboard:welcome-message");

    private final String moduleCompleteKey;

    private ItContentTemplateRef(String moduleCompleteKey) {
        this.moduleCompleteKey = moduleCompleteKey;
    }

    /** The providing plug-in's key and the template module's key, "PLUGIN:MODULE". */
    public String getModuleCompleteKey() {
        return moduleCompleteKey;
    }
}
