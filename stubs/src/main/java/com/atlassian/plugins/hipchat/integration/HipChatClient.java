// Replacement of the outside chat-integration test library class HipChatClient: the chat service as one of its users.
package com.atlassian.plugins.hipchat.integration;

public class HipChatClient {
    private final String userToken;
    private final String baseUrl;
    private final String userId;

    public HipChatClient(String userToken, String baseUrl, String userId) {
        this.userToken = userToken;
        this.baseUrl = baseUrl;
        this.userId = userId;
    }
}
