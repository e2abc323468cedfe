// Replacement of the outside test library rule FlushIndexQueueRule: flushes the search index queue on request.
package com.atlassian.confluence.test.stateless.rules;

import com.atlassian.confluence.test.rpc.api.ConfluenceRpcClient;

import org.junit.rules.ExternalResource;

public class FlushIndexQueueRule extends ExternalResource {
    public void flushIndexQueue() {
        new ConfluenceRpcClient().getAdminSession().getSystemComponent().flushIndexQueue();
    }
}
