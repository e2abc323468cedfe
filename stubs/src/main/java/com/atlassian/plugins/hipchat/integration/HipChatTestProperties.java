// Replacement of the outside chat-integration test library class HipChatTestProperties: the chat service and test group settings.
package com.atlassian.plugins.hipchat.integration;

import com.atlassian.confluence.it.TestProperties;

public final class HipChatTestProperties {
    /** The chat service: setting {@code chat.baseurl}, by default the stand-in's chat pages below the base URL. */
    public static final String HIPCHAT_BASE_URL = TestProperties.getTestProperty("chat.baseurl", TestProperties.getBaseUrl() + "/chat");
    public static final String HIPCHAT_GROUP_ID = "1";
    public static final String HIPCHAT_GROUP_NAME = "Test Group";
    public static final String HIPCHAT_ADDON_OAUTHID = "test-oauth-id";
    public static final String HIPCHAT_ADDON_OAUTHSECRET = "test-oauth-secret";
    public static final String HIPCHAT_ADDON_SYSTEM_USERNAME = "system";
    public static final String HIPCHAT_ADDON_SYSTEM_PASSWORD = "system";
    public static final String HIPCHAT_ADDON_TOKEN = "test-addon-token";
    public static final String HIPCHAT_ADDON_SYSTEM_TOKEN = "test-system-token";
    public static final String HIPCHAT_USER_TOKEN = "test-user-token";
    public static final String HIPCHAT_ID = "1";

    private HipChatTestProperties() {
    }
}
