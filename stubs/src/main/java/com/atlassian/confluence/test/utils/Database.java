// Replacement of the outside test library class Database: helpers around the server's database.
package com.atlassian.confluence.test.utils;

import com.google.common.util.concurrent.Uninterruptibles;

import java.util.concurrent.TimeUnit;

public final class Database {
    private Database() {
    }

    /** Waits long enough for the next write to get a later timestamp than the last one. */
    public static void pause() {
        Uninterruptibles.sleepUninterruptibly(100, TimeUnit.MILLISECONDS);
    }
}
