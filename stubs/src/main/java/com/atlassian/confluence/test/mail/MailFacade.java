// Replacement of the outside test library class MailFacade: turns the server's outgoing-mail setting on while a test class runs.
package com.atlassian.confluence.test.mail;

import com.atlassian.confluence.test.rest.api.ConfluenceRestClient;
import com.atlassian.confluence.test.rpc.api.ConfluenceRpcClient;

/**
 * Points the server's outgoing mail at this facade between {@link #start()} and {@link #stop()};
 * the stand-in keeps the setting in its store but sends no mail.
 */
public class MailFacade {
    private final ConfluenceRestClient rest;

    public MailFacade(ConfluenceRpcClient rpc, ConfluenceRestClient rest) {
        this.rest = rest;
    }

    public void start() {
        rest.getAdminSession().store().put("settings", "mail-server", "mail-facade");
    }

    public void stop() {
        rest.getAdminSession().store().delete("settings", "mail-server");
    }
}
