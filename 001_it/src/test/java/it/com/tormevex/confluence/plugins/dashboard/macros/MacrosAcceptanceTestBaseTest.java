/*
 * Exercises the edit, comment and macro-name helpers inherited from MacrosAcceptanceTestBase, all
 * on one page fixture shared by the tests. The StandInServer is started before setUpClass logs in,
 * so the log-in has a server to reach.
 */
package it.com.tormevex.confluence.plugins.dashboard.macros;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Runs the macro suites' helpers against the stand-in, with the base class's own fixtures and log-in. */
@RunWith(ConfluenceStatelessTestRunner.class)
public class MacrosAcceptanceTestBaseTest extends MacrosAcceptanceTestBase {
    @Fixture
    private static PageFixture page = PageFixture.pageFixture().space(space).author(user).title("Macros").build();

    @BeforeClass
    public static void logIn() {
        stubs.server.StandInServer.ensureStarted();
        setUpClass();
    }

    @Test
    public void editStoresTheBodyAsTheNextVersion() {
        Content edited = edit(page.get(), "<p>edited</p>");

        // Expects the fixture page to start at version 1, so one edit stores version 2.
        assertEquals(2, edited.getVersion().getNumber());
        assertEquals("<p>edited</p>", edited.getBody());
    }

    @Test
    public void createCommentAddsCommentsAndReplies() {
        Content comment = createComment(page.get(), "<p>comment</p>");
        // The two-argument form makes a top-level comment; passing the comment as well makes a
        // reply to it.
        Content reply = createComment(page.get(), comment, "<p>reply</p>");

        assertEquals(ContentType.COMMENT, reply.getType());
        // A reply keeps the page as its container but names the comment as its parent.
        assertEquals(page.get().getId(), reply.getContainer().getId());
        assertEquals(comment.getId(), reply.getParent().getId());
    }

    @Test
    public void macroNamesAreStoredAsAContentProperty() {
        // Holds only while no other test of this class has already stored macro names on the
        // shared page.
        assertNull(getMacroNames(page.get()));
        setMacroNames(page.get(), "column,section");

        assertEquals("column,section", getMacroNames(page.get()));
    }
}
