// Replacement of the outside chat-integration test library class HipChatClient: the chat service as one of its users.
package com.atlassian.plugins.hipchat.integration;

/**
 * The suites only create it; no call of theirs goes through it, so it keeps nothing.
 */
public class HipChatClient {
    public HipChatClient(String userToken, String baseUrl, String userId) {
    }
}
