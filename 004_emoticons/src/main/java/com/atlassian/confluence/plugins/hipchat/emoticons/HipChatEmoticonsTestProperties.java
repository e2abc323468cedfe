package com.atlassian.confluence.plugins.hipchat.emoticons;

/**
 * Constants of the emoticon suites.
 */
public final class HipChatEmoticonsTestProperties {
    /** Maven version of the chat-integration test plug-in that AbstractWebDriverTest installs. */
    public static final String HIPCHAT_INTEGRATION_PLUGIN_VERSION = "1.0.0";

    private HipChatEmoticonsTestProperties() {
    }
}
