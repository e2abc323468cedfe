package com.atlassian.confluence.plugins.hipchat.emoticons;

/**
 * Constants of the emoticon suites.
 */
public final class HipChatEmoticonsTestProperties {
    /**
     * Version that AbstractWebDriverTest records on the stand-in server for the chat-integration test plug-in,
     * which can't be had here: a placeholder, not a release of that plug-in.
     */
    public static final String HIPCHAT_INTEGRATION_PLUGIN_VERSION = "1.0.0";

    private HipChatEmoticonsTestProperties() {
    }
}
