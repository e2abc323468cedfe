// Replacement of the outside test library class ConfluenceRestClient: opens REST sessions to the stand-in.
package com.atlassian.confluence.test.rest.api;

import com.atlassian.confluence.test.api.model.person.UserWithDetails;

public class ConfluenceRestClient {
    private ConfluenceRestSession adminSession;

    public ConfluenceRestClient() {
    }

    /** The session of the bootstrap user admin (one per client). */
    public synchronized ConfluenceRestSession getAdminSession() {
        if (adminSession == null) {
            adminSession = new ConfluenceRestSession("admin", "admin");
        }
        return adminSession;
    }

    public ConfluenceRestSession createSession(UserWithDetails user) {
        return new ConfluenceRestSession(user.getUsername(), user.getPassword());
    }

    public ConfluenceRestSession getAnonymousSession() {
        return new ConfluenceRestSession(null, null);
    }
}
