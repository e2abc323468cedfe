// Replacement of the outside chat-integration test library class HipChatLogoutScreen: the chat service's logout page.
package com.atlassian.plugins.hipchat.integration.pageobject;

import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.plugins.hipchat.integration.HipChatTestProperties;

public class HipChatLogoutScreen implements Page {
    @ElementBy(id = "logout")
    private PageElement logoutButton;

    @ElementBy(id = "logged-out")
    private PageElement loggedOut;

    /** Absolute: the page is on the chat service. */
    @Override
    public String getUrl() {
        return HipChatTestProperties.HIPCHAT_BASE_URL + "/users/logout";
    }

    /** Ends this browser's chat session. */
    public void logout() {
        logoutButton.click();
        Poller.waitUntilTrue("Logged out of the chat service", loggedOut.timed().isPresent());
    }
}
