/*
 * Acceptance tests for the frontend metadata that content expansions report: whether a page and
 * its comments are SPA friendly, and which of their macro names are not. The abstract outer class
 * holds the shared @Test methods, and the concrete nested classes ReadFromDatabaseTest and
 * ReadFromLuceneTest inherit them through BaseTest. BaseTest supplies the stateless runner, the
 * class setup and the per-test teardown of the page fixture. Each test edits the fixture page,
 * adds comments, and may overwrite macroNames properties and clear the index.
 * assertSpaFriendlyAndMacroNames then loads the page with the four metadata expansions, first
 * together and then one at a time. ReadFromLuceneTest changes every save so that the comma
 * macroNames value is stored and the index queue is flushed.
 */
package it.com.tormevex.confluence.plugins.dashboard.macros;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.Expansions;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;

import static com.atlassian.confluence.test.stateless.fixtures.PageFixture.pageFixture;
import static org.junit.Assert.assertEquals;

@RunWith(Enclosed.class)
public abstract class SpaFriendlyMetadataProviderAcceptanceTest extends MacrosAcceptanceTestBase
{
    /**
     * The macro name expected in the not-SPA-friendly lists whenever NOT_SPA_FRIENDLY_BODY_TEXT is
     * used as a body.
     */
    private static final String MACRO_NOT_SPA_FRIENDLY = "view-file";
    /**
     * A section macro body. Tests expect it to yield true with empty macro lists.
     */
    private static final String SPA_FRIENDLY_BODY_TEXT = "<ac:macro ac:name=\"section\"/>";
    /**
     * Storage body holding one view-file structured macro that points at an attachment.
     */
    private static final String NOT_SPA_FRIENDLY_BODY_TEXT = "<p><ac:structured-macro ac:name=\"view-file\" ac:schema-version=\"1\"><ac:parameter ac:name=\"name\"><ri:attachment ri:filename=\"stuffs.txt\"/></ac:parameter></ac:structured-macro></p>";
    /**
     * The macro name is not expected to exist on the server; testInvalidMacroNameIsSpaFriendly
     * expects such a body to count as SPA friendly.
     */
    private static final String INVALID_MACRO_BODY_TEXT = "<ac:macro ac:name=\"probably_uninstalled_macro\"/>";

    /**
     * One page shared by all tests, created in the fixture space and authored by the fixture user;
     * tearDown destroys it after each test.
     */
    @Fixture private static PageFixture page = pageFixture()
            .space(space)
            .author(user)
            .title("Page")
            .build();

    @TestedProductClass(ConfluenceTestedProduct.class)
    @RunWith(ConfluenceStatelessTestRunner.class)
    public abstract static class BaseTest extends SpaFriendlyMetadataProviderAcceptanceTest
    {
        @BeforeClass
        public static void setUpClass()
        {
            SpaFriendlyMetadataProviderAcceptanceTest.setUpClass();
        }

        @Override
        @After
        public void tearDown()
        {
            super.tearDown();
        }
    }

    /**
     * Besides the shared tests, this class covers cases where only the page, or only a comment, is
     * forced into an indeterminate state.
     */
    public static class ReadFromDatabaseTest extends BaseTest
    {
        @Test
        public void testSpaFriendlyIndeterminateForPageOnly()
        {
            Content editedPage = edit(page.get(), SPA_FRIENDLY_BODY_TEXT);
            createComment(editedPage, SPA_FRIENDLY_BODY_TEXT);

            // Only the page gets the comma macroNames value. After the index is cleared, the page
            // fields are expected to be null while the comment fields stay true with an empty
            // list.
            setMacroNames(editedPage, NO_MACRO_NAMES_PROPERTY_VALUE);

            rpc.flushIndexQueue();
            rpc.clearIndex();

            assertSpaFriendlyAndMacroNames(
                editedPage,
                null,
                null,
                true,
                Lists.newArrayList()
            );
        }

        @Test
        public void testSpaFriendlyIndeterminateForCommentOnly()
        {
            Content editedPage = edit(page.get(), SPA_FRIENDLY_BODY_TEXT);
            Content comment = createComment(editedPage, SPA_FRIENDLY_BODY_TEXT);
            Content nestedComment = createComment(editedPage, comment, SPA_FRIENDLY_BODY_TEXT);

            // Only the nested comment gets the comma value. The comment fields are expected to
            // become null, even though the top-level comment and the page remain readable.
            setMacroNames(nestedComment, NO_MACRO_NAMES_PROPERTY_VALUE);

            rpc.flushIndexQueue();
            rpc.clearIndex();

            assertSpaFriendlyAndMacroNames(
                editedPage,
                true,
                Collections.emptyList(),
                null,
                null
            );
        }
    }

    /**
     * Every save here stores the comma macroNames value and flushes the index queue, so all
     * inherited tests run against content in that state.
     */
    public static class ReadFromLuceneTest extends BaseTest
    {
        @Override
        protected Content afterContentSave(Content content)
        {
            // The property is written before the flush so the queued index work runs after it is
            // set.
            setMacroNames(content, NO_MACRO_NAMES_PROPERTY_VALUE);
            rpc.flushIndexQueue();
            return super.afterContentSave(content);
        }

        @Override
        protected void assertSpaFriendlyAndMacroNames(
            Content content,
            Boolean expectedSpaFriendly,
            List<String> expectedMacroNamesNotSpaFriendly,
            Boolean expectedCommentsSpaFriendly,
            List<String> expectedCommentMacroNamesNotSpaFriendly)
        {
            // Confirms that the comma value is still stored before the expansion results are
            // checked, so the assertions below apply to content in that state.
            assertEquals(NO_MACRO_NAMES_PROPERTY_VALUE, getMacroNames(content));

            super.assertSpaFriendlyAndMacroNames(
                content,
                expectedSpaFriendly,
                expectedMacroNamesNotSpaFriendly,
                expectedCommentsSpaFriendly,
                expectedCommentMacroNamesNotSpaFriendly);
        }

        @Test
        public void testSpaFriendlyIndeterminateForPageAndComment()
        {
            // Both comments are attached to the page before it is edited. All three items then get
            // the comma value, and once the index is cleared all four fields are expected to be
            // null.
            Content comment = createComment(page.get(), SPA_FRIENDLY_BODY_TEXT);
            Content nestedComment = createComment(page.get(), comment, SPA_FRIENDLY_BODY_TEXT);

            setMacroNames(comment, NO_MACRO_NAMES_PROPERTY_VALUE);
            setMacroNames(nestedComment, NO_MACRO_NAMES_PROPERTY_VALUE);

            Content editedPage = edit(page.get(), SPA_FRIENDLY_BODY_TEXT);
            setMacroNames(editedPage, NO_MACRO_NAMES_PROPERTY_VALUE);

            rpc.flushIndexQueue();
            rpc.clearIndex();

            assertSpaFriendlyAndMacroNames(editedPage, null, null, null, null);
        }
    }

    protected void tearDown()
    {
        page.destroy();
    }

    @Test
    public void testSpaFriendlyPage()
    {
        Content editedPage = edit(page.get(), SPA_FRIENDLY_BODY_TEXT);
        // With no comments at all, the comment fields are still expected to be true with an empty
        // list rather than null.
        assertSpaFriendlyAndMacroNames(editedPage, true, Lists.newArrayList(), true, Lists.newArrayList());
    }

    @Test
    public void testSpaFriendlyPageAndComments()
    {
        Content editedPage = edit(page.get(), SPA_FRIENDLY_BODY_TEXT);
        Content comment = createComment(editedPage, SPA_FRIENDLY_BODY_TEXT);
        createComment(editedPage, comment, SPA_FRIENDLY_BODY_TEXT);
        assertSpaFriendlyAndMacroNames(editedPage, true, Lists.newArrayList(), true, Lists.newArrayList());
    }

    @Test
    public void testNotSpaFriendlyPage()
    {
        Content editedPage = edit(page.get(), NOT_SPA_FRIENDLY_BODY_TEXT);
        createComment(editedPage, SPA_FRIENDLY_BODY_TEXT);
        // A view-file macro in the page body only affects the page fields; the SPA-friendly
        // comment keeps the comment fields at true and empty.
        assertSpaFriendlyAndMacroNames(
            editedPage,
            false,
            Lists.newArrayList(MACRO_NOT_SPA_FRIENDLY),
            true,
            Lists.newArrayList());
    }

    @Test
    public void testNotSpaFriendlyComment()
    {
        Content editedPage = edit(page.get(), SPA_FRIENDLY_BODY_TEXT);
        createComment(editedPage, NOT_SPA_FRIENDLY_BODY_TEXT);
        assertSpaFriendlyAndMacroNames(
            editedPage,
            true,
            Lists.newArrayList(),
            false,
            Lists.newArrayList(MACRO_NOT_SPA_FRIENDLY));
    }

    @Test
    public void testNotSpaFriendlyNestedComment()
    {
        Content editedPage = edit(page.get(), SPA_FRIENDLY_BODY_TEXT);
        Content comment = createComment(editedPage, SPA_FRIENDLY_BODY_TEXT);
        // A not-SPA-friendly reply makes the page's comment fields false, so nested comments count
        // toward the result.
        createComment(editedPage, comment, NOT_SPA_FRIENDLY_BODY_TEXT);
        assertSpaFriendlyAndMacroNames(
            editedPage,
            true,
            Lists.newArrayList(),
            false,
            Lists.newArrayList(MACRO_NOT_SPA_FRIENDLY));
    }

    @Test
    public void testNotSpaFriendlyPageAndComment()
    {
        Content editedPage = edit(page.get(), NOT_SPA_FRIENDLY_BODY_TEXT);
        createComment(editedPage, NOT_SPA_FRIENDLY_BODY_TEXT);
        assertSpaFriendlyAndMacroNames(
            editedPage,
            false,
            Lists.newArrayList(MACRO_NOT_SPA_FRIENDLY),
            false,
            Lists.newArrayList(MACRO_NOT_SPA_FRIENDLY));
    }

    @Test
    public void testSpaFriendlyIndeterminate()
    {
        Content editedPage = edit(page.get(), SPA_FRIENDLY_BODY_TEXT);
        Content comment = createComment(editedPage, SPA_FRIENDLY_BODY_TEXT);

        // Both the page and its comment get the comma value, and the index is cleared. All four
        // fields are then expected to be null.
        setMacroNames(editedPage, NO_MACRO_NAMES_PROPERTY_VALUE);
        setMacroNames(comment, NO_MACRO_NAMES_PROPERTY_VALUE);

        rpc.flushIndexQueue();
        rpc.clearIndex();

        assertSpaFriendlyAndMacroNames(editedPage, null, null, null, null);
    }

    @Test
    public void testInvalidMacroNameIsSpaFriendly()
    {
        Content editedPage = edit(page.get(), INVALID_MACRO_BODY_TEXT);
        assertSpaFriendlyAndMacroNames(editedPage, true, Lists.newArrayList(), true, Lists.newArrayList());
    }

    @Test
    public void testInlineCommentNotSpaFriendly()
    {
        Content editedPage = edit(page.get(), SPA_FRIENDLY_BODY_TEXT);
        Content comment = createComment(editedPage, NOT_SPA_FRIENDLY_BODY_TEXT);
        // Marking the comment as inline still leaves its view-file macro reported in the comment
        // fields.
        setIsInlineComment(comment, true);

        assertSpaFriendlyAndMacroNames(
            editedPage,
            true,
            Lists.newArrayList(),
            false,
            Lists.newArrayList(MACRO_NOT_SPA_FRIENDLY));
    }

    /**
     * A null expectation passes when the frontend map or the key is missing. Each field is checked
     * once with all four expansions requested together and again with each expansion requested
     * alone, so the value must not depend on which other fields are expanded.
     */
    protected void assertSpaFriendlyAndMacroNames(Content content, Boolean expectedSpaFriendly,
                                                  List<String> expectedMacroNamesNotSpaFriendly,
                                                  Boolean expectedCommentsSpaFriendly,
                                                  List<String> expectedCommentMacroNamesNotSpaFriendly)
    {
        Content loadedContent = loadContentWithExpansions(
            content,
            "spaFriendly",
            "macroNamesNotSpaFriendly",
            "commentsSpaFriendly",
            "commentMacroNamesNotSpaFriendly");
        assertSpaFriendly("spaFriendly", expectedSpaFriendly, loadedContent);
        assertMacroNamesNotSpaFriendly(
            "macroNamesNotSpaFriendly", expectedMacroNamesNotSpaFriendly, loadedContent);
        assertSpaFriendly("commentsSpaFriendly", expectedCommentsSpaFriendly, loadedContent);
        assertMacroNamesNotSpaFriendly(
            "commentMacroNamesNotSpaFriendly", expectedCommentMacroNamesNotSpaFriendly, loadedContent);

        loadedContent = loadContentWithExpansions(content, "spaFriendly");
        assertSpaFriendly("spaFriendly", expectedSpaFriendly, loadedContent);
        loadedContent = loadContentWithExpansions(content, "macroNamesNotSpaFriendly");
        assertMacroNamesNotSpaFriendly(
            "macroNamesNotSpaFriendly", expectedMacroNamesNotSpaFriendly, loadedContent);
        loadedContent = loadContentWithExpansions(content, "commentsSpaFriendly");
        assertSpaFriendly("commentsSpaFriendly", expectedCommentsSpaFriendly, loadedContent);
        loadedContent = loadContentWithExpansions(content, "commentMacroNamesNotSpaFriendly");
        assertMacroNamesNotSpaFriendly(
            "commentMacroNamesNotSpaFriendly", expectedCommentMacroNamesNotSpaFriendly, loadedContent);
    }

    private Content loadContentWithExpansions(Content content, String... expansionPropertyNames)
    {
        // Each property name becomes the nested expansion metadata.frontend.<name>. For example,
        // "spaFriendly" expands metadata.frontend.spaFriendly.
        Expansion[] expansions = Arrays
                .stream(expansionPropertyNames)
                .map(
                        propertyName -> new Expansion(
                                "metadata",
                                new Expansions(
                                        new Expansion(
                                                "frontend",
                                                new Expansions(new Expansion(propertyName))))))
                .collect(Collectors.toList())
                .toArray(new Expansion[0]);
        // Fetches the same content by id with only the requested expansions and expects the
        // content to exist.
        return contentService.find(expansions).withId(content.getId()).fetchOne().get();
    }

    private void assertSpaFriendly(String spaFriendlyKey, Boolean expectedSpaFriendly, Content loadedContent)
    {
        // A missing frontend map leaves the actual value null, so it can match a null expectation.
        Map frontendMetadata = (Map) loadedContent.getMetadata().get("frontend");
        Boolean actualSpaFriendly = frontendMetadata != null ? (Boolean) frontendMetadata.get(spaFriendlyKey) : null;
        // The key is used as the assertion message, so a failure names the field that differed.
        assertEquals(spaFriendlyKey, expectedSpaFriendly, actualSpaFriendly);
    }

    private void assertMacroNamesNotSpaFriendly(
        String macroNamesNotSpaFriendlyKey,
        List<String> expectedMacroNamesNotSpaFriendly,
        Content loadedContent)
    {
        Map frontendMetadata = (Map) loadedContent.getMetadata().get("frontend");
        List<String> actualMacroNamesNotSpaFriendly =
            frontendMetadata != null ? (List) frontendMetadata.get(macroNamesNotSpaFriendlyKey) : null;
        // Lists are compared with equals, so order and element count must match, and an empty list
        // does not match null.
        assertEquals(
            macroNamesNotSpaFriendlyKey, expectedMacroNamesNotSpaFriendly, actualMacroNamesNotSpaFriendly);
    }
}
