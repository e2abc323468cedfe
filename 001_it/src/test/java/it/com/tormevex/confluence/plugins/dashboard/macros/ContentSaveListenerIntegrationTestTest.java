/*
 * Runs the page tests of ContentSaveListenerIntegrationTest in a nested JUnit run and checks that
 * no title collides between them.
 */
package it.com.tormevex.confluence.plugins.dashboard.macros;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;

import static org.junit.Assert.assertFalse;

/** Runs the macro-name listener suite's page tests against the stand-in through their own runner. */
public class ContentSaveListenerIntegrationTestTest {
    @BeforeClass
    public static void startStandIn() {
        stubs.server.StandInServer.ensureStarted();
    }

    @Test
    public void createTestsOfOneClassDoNotCollideOnTitle() {
        for (Failure failure : JUnitCore.runClasses(ContentSaveListenerIntegrationTest.PageTest.class).getFailures()) {
            // Failures for other reasons pass; String.valueOf turns a null message into "null" so
            // contains does not throw.
            assertFalse(failure.getMessage(), String.valueOf(failure.getMessage()).contains("already exists"));
        }
    }
}
