// Replacement of the outside test library rule FlushEdgeIndexQueueRule: flushes the queue of the index of likes, comments and views.
package com.atlassian.confluence.test.stateless.rules;

import org.junit.rules.ExternalResource;

public class FlushEdgeIndexQueueRule extends ExternalResource {
    /** The stand-in keeps no such index: likes and comments are read straight from its store, so nothing waits. */
    public void flushEdgeIndexQueue() {
    }
}
