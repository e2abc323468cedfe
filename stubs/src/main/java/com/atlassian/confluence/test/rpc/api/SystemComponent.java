// Replacement of the outside test library's system component of a remote-call session: index upkeep.
package com.atlassian.confluence.test.rpc.api;

public class SystemComponent {
    SystemComponent() {
    }

    /** The stand-in finds content as soon as it is stored and keeps no index queue, so nothing waits to be flushed. */
    public void flushIndexQueue() {
    }
}
