// Replacement of the outside test library class ConfluenceRpcClient: opens the admin's remote-call session to the stand-in.
package com.atlassian.confluence.test.rpc.api;

public class ConfluenceRpcClient {
    public ConfluenceRpcClient() {
    }

    public ConfluenceRpcSession getAdminSession() {
        return new ConfluenceRpcSession("admin", "admin");
    }
}
