/*
 * Integration tests that check the comma-separated macro names recorded for saved content and
 * comments, using getMacroNames and setMacroNames from the base class. The test methods are
 * declared once on the abstract outer class and inherited by PageTest and BlogPostTest, so the
 * same checks run against a page fixture and a blog post fixture. Each concrete class supplies its
 * static fixture through getContentFixture, and BaseTest's tearDown destroys that fixture after
 * each test. The "BeforeFirstSave" tests first set the recorded names to "," and then check how
 * later page and comment saves change them.
 */
package it.com.tormevex.confluence.plugins.dashboard.macros;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.TestFixture;
import com.atlassian.confluence.test.stateless.fixtures.BlogPostFixture;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;

import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertThat;

/**
 * With the Enclosed runner, each public static nested class is run as its own test class, which is
 * why the outer class can be abstract yet still hold the shared test methods.
 */
@RunWith(Enclosed.class)
public abstract class ContentSaveListenerIntegrationTest extends MacrosAcceptanceTestBase
{
    /**
     * A legacy ac:macro body holding one section macro with two column macros nested in its
     * rich-text body, so the macros occur as section, column, column.
     */
    protected static final String PAGE_BODY_WITH_MACROS =
            "<ac:macro ac:name=\"section\">" +
            "  <ac:rich-text-body>" +
            "    <ac:macro ac:name=\"column\">" +
            "      <ac:rich-text-body>" +
            "        <p>First column</p>" +
            "      </ac:rich-text-body>" +
            "    </ac:macro>" +
            "    <ac:macro ac:name=\"column\">" +
            "      <ac:rich-text-body>" +
            "        <p>Second column</p>" +
            "      </ac:rich-text-body>" +
            "    </ac:macro>" +
            "  </ac:rich-text-body>" +
            "</ac:macro>";

    /**
     * Holds 24 structured macros; their names joined with commas would be 358 characters, well
     * past 255. Some macros carry parameters with user, space or CQL values, and each has a
     * macro-id.
     */
    protected static final String PAGE_WITH_MACROS_TOTAL_LENGTH_GREATER_THAN_255 =
            "<p>" +
                    "  <ac:structured-macro ac:macro-id=\"934780e5-b6ca-4a8f-b1c3-74fca6f92b54\" ac:name=\"cheese\" ac:schema-version=\"1\"/>" +
                    "</p><p class=\"auto-cursor-target\">" +
                    "  <br/>" +
                    "</p><p>" +
                    "  <br/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"9f6696c3-1f2f-4a30-805c-09e4642c915c\" ac:name=\"attachments\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"7ffb1bd1-7d5d-4188-8d0d-9e40f138dba7\" ac:name=\"blog-posts\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"846457b6-d31d-4548-87d7-64fddeddc303\" ac:name=\"change-history\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"836d47cd-f331-4f8a-9212-0416d0f3be17\" ac:name=\"children\" ac:schema-version=\"2\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"dd33c44f-54c8-463d-b0dc-86e68f003746\" ac:name=\"contentbylabel\" ac:schema-version=\"3\">" +
                    "    <ac:parameter ac:name=\"cql\">label = \"topic\"</ac:parameter>" +
                    "  </ac:structured-macro>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"24c8342e-0202-4aad-9845-14a8fa457594\" ac:name=\"content-by-user\" ac:schema-version=\"1\">" +
                    "    <ac:parameter ac:name=\"\">" +
                    "      <ri:user ri:username=\"alex.sample\"/>" +
                    "    </ac:parameter>" +
                    "  </ac:structured-macro>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"19622afa-2a8a-4f45-a6c0-41ade9b6c17d\" ac:name=\"content-report-table\" ac:schema-version=\"1\">" +
                    "    <ac:parameter ac:name=\"labels\">topic</ac:parameter>" +
                    "  </ac:structured-macro>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"1b8bf5bf-720e-4510-ba96-992cf273d034\" ac:name=\"contributors\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"2cf71215-0953-497f-8d61-d174a2ecefa7\" ac:name=\"contributors-summary\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"f9e2b8ad-7e8d-43e2-8ce2-6f5bb9a21d2d\" ac:name=\"create-from-template\" ac:schema-version=\"1\">" +
                    "    <ac:parameter ac:name=\"blueprintModuleCompleteKey\">com.atlassian.confluence.extra.team-calendars:tc-on-space-blueprint</ac:parameter>" +
                    "    <ac:parameter ac:name=\"contentBlueprintId\">f7736b6c-732f-4dad-a984-470fb36d54d4</ac:parameter>" +
                    "    <ac:parameter ac:name=\"templateName\">f7736b6c-732f-4dad-a984-470fb36d54d4</ac:parameter>" +
                    "    <ac:parameter ac:name=\"buttonLabel\">Create from template</ac:parameter>" +
                    "  </ac:structured-macro>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"fe820112-3ce3-4b15-885a-492938d3e0e2\" ac:name=\"create-space-button\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"af9ea582-4622-4a1c-9fe7-62179408ab85\" ac:name=\"favpages\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"a3a92f6b-82ca-4a11-bace-8cbf1add31e8\" ac:name=\"listlabels\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"1f7e3fb7-34c9-4088-af0e-e2806cbf6fd2\" ac:name=\"network\" ac:schema-version=\"1\">" +
                    "    <ac:parameter ac:name=\"username\">" +
                    "      <ri:user ri:username=\"alex.sample\"/>" +
                    "    </ac:parameter>" +
                    "    <ac:parameter ac:name=\"\">following</ac:parameter>" +
                    "  </ac:structured-macro>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"49415f37-3ecb-49e1-a62c-8f931ea5a272\" ac:name=\"popular-labels\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"031b0471-48e6-407b-a961-8a54a0d7dd33\" ac:name=\"profile-picture\" ac:schema-version=\"1\">" +
                    "    <ac:parameter ac:name=\"User\">" +
                    "      <ri:user ri:username=\"sam.example\"/>" +
                    "    </ac:parameter>" +
                    "  </ac:structured-macro>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"4052b0b0-d0e6-4492-b60d-326efcd84cb7\" ac:name=\"recently-updated\" ac:schema-version=\"1\">" +
                    "    <ac:parameter ac:name=\"author\">" +
                    "      <ri:user ri:username=\"alex.sample\"/>" +
                    "    </ac:parameter>" +
                    "  </ac:structured-macro>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"93188f06-79f3-4163-9beb-9a829b3ef26a\" ac:name=\"recently-updated-dashboard\" ac:schema-version=\"1\">" +
                    "    <ac:parameter ac:name=\"spaces\">" +
                    "      <ri:space ri:space-key=\"PERF\"/>" +
                    "    </ac:parameter>" +
                    "  </ac:structured-macro>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"8051cfea-db50-4ccb-973b-5274d24de161\" ac:name=\"recently-used-labels\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"d76b0a3a-991b-4ef1-a7ee-ee21a2534fb4\" ac:name=\"related-labels\" ac:schema-version=\"1\">" +
                    "    <ac:parameter ac:name=\"labels\">topic</ac:parameter>" +
                    "  </ac:structured-macro>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"92fb2da7-ae7c-4e15-a072-16a4c63864ec\" ac:name=\"space-attachments\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"388d3459-82a2-4cdd-aa81-ee8fc2f9375e\" ac:name=\"space-details\" ac:schema-version=\"1\"/>" +
                    "</p><p>" +
                    "  <ac:structured-macro ac:macro-id=\"91d1d319-0e4a-4691-9dab-d579547ecbf2\" ac:name=\"spaces\" ac:schema-version=\"1\">" +
                    "    <ac:parameter ac:name=\"\">all</ac:parameter>" +
                    "  </ac:structured-macro>" +
                    "</p>";

    /**
     * Holds commentMacro1 with commentMacro2 nested inside its rich-text body, giving the comment
     * tests a body with two macro names.
     */
    protected static final String COMMENT_BODY_WITH_MACROS =
            "<ac:macro ac:name=\"commentMacro1\">" +
            "  <ac:rich-text-body>" +
            "    <ac:macro ac:name=\"commentMacro2\"/>" +
            "  </ac:rich-text-body>" +
            "</ac:macro>";

    @TestedProductClass(ConfluenceTestedProduct.class)
    @RunWith(ConfluenceStatelessTestRunner.class)
    public static abstract class BaseTest extends ContentSaveListenerIntegrationTest
    {
        @BeforeClass
        public static void setUpClass()
        {
            ContentSaveListenerIntegrationTest.setUpClass();
        }
        @After
        @Override
        public void tearDown()
        {
            super.tearDown();
        }
    }

    public static class PageTest extends BaseTest
    {
        /**
         * Built from the space and user inherited from the base class; the "Page" title is reused
         * by the create tests, which append a suffix to it.
         */
        @Fixture
        private static PageFixture page = PageFixture.pageFixture()
            .space(space).author(user).title("Page")
            .build();

        /**
         * The raw cast lets the fixture be returned under the TestFixture<Content> type that the
         * abstract hook declares; the generic argument is not checked by the compiler.
         */
        @Override
        protected TestFixture<Content> getContentFixture()
        {
            return (TestFixture) page;
        }
    }

    public static class BlogPostTest extends BaseTest
    {
        /**
         * Same shape as the page fixture but for a blog post, so every inherited test also runs
         * once against blog content.
         */
        @Fixture
        private static BlogPostFixture blogPost = BlogPostFixture.blogFixture()
            .space(space).author(user).title("Blog Post")
            .build();

        @Override
        protected TestFixture<Content> getContentFixture()
        {
            return (TestFixture) blogPost;
        }
    }

    /**
     * Hook through which each test reaches the content under test; the nested classes answer with
     * their static fixture, and tearDown destroys the same fixture.
     */
    protected abstract TestFixture<Content> getContentFixture();

    private Content getContentToTest()
    {
        // Calls get() on the fixture again on every call, so one test can call this helper several
        // times, as testCreateContent does for the builder and for the title.
        return getContentFixture().get();
    }

    protected void tearDown()
    {
        getContentFixture().destroy();
    }

    @Test
    public void testCreateContent()
    {
        // Copies the fixture's content and clears its id, so contentService.create stores new
        // content instead of referring to the fixture's own item. The new item takes the macro
        // body in storage representation.
        Content contentWithMacros = Content.builder(getContentToTest())
                .id(null)
                .title(getContentToTest().getTitle() + " (new)")
                .body(PAGE_BODY_WITH_MACROS, ContentRepresentation.STORAGE)
                .build();

        contentWithMacros = contentService.create(contentWithMacros);

        // The body holds one section and two columns, yet the expected value names column only
        // once and puts it before section.
        assertThat("Content macros", "column,section", is(getMacroNames(contentWithMacros)));
    }

    /**
     * The expected string names 18 of the 24 macros in the body, in an order unlike the body's. It
     * is exactly 255 characters long: 238 letters plus 17 commas.
     */
    @Test
    public void testCreateContentWithTotalLengthOfMacroIsAtLeast255()
    {
        // Its own suffix, as testCreateContent's page stays in the same space under " (new)".
        Content contentWithMacros = Content.builder(getContentToTest())
                .id(null)
                .title(getContentToTest().getTitle() + " (new 255)")
                .body(PAGE_WITH_MACROS_TOTAL_LENGTH_GREATER_THAN_255, ContentRepresentation.STORAGE)
                .build();

        contentWithMacros = contentService.create(contentWithMacros);

        assertThat("Content macros",
                "blog-posts,contributors-summary,favpages,change-history,attachments,recently-used-labels,listlabels,create-from-template,space-details,space-attachments,cheese,network,profile-picture,content-by-user,recently-updated,children,contentbylabel,related-labels",
                is(getMacroNames(contentWithMacros)));
    }

    @Test
    public void testEditContentBeforeFirstSave()
    {
        // The comment is created while the page's names are still unset; only after that are both
        // the page's and the comment's names set to ",".
        Content comment = createComment(getContentToTest(), COMMENT_BODY_WITH_MACROS);
        setMacroNames(getContentToTest(), ",");
        setMacroNames(comment, ",");

        // The edit goes to the page alone, yet the second assertion requires the comment's names
        // to be filled in as well.
        Content editedPage = edit(getContentToTest(), PAGE_BODY_WITH_MACROS);

        assertThat("Content macros", "column,section", is(getMacroNames(editedPage)));
        assertThat("Comment macros", "commentMacro1,commentMacro2", is(getMacroNames(comment)));
    }

    @Test
    public void testEditContent()
    {
        // Same page edit as above but without setting names to "," first, so only the page's own
        // recorded names are checked.
        Content editedPage = edit(getContentToTest(), PAGE_BODY_WITH_MACROS);

        assertThat("Content macros", "column,section", is(getMacroNames(editedPage)));
    }

    @Test
    public void testAddCommentBeforeFirstSave()
    {
        // Sets the page's names to "," before any comment exists; the next assertion confirms the
        // value was stored.
        setMacroNames(getContentToTest(), ",");
        assertThat(",", is(getMacroNames(getContentToTest())));

        // Unlike testAddComment, the page is marked with "," here, and the assertion below
        // requires the new comment's names to be the empty string.
        Content comment = createComment(getContentToTest(), COMMENT_BODY_WITH_MACROS);

        assertThat("It's unnecessary (pointless) to parse comment body macros until page macros are parsed",
                "", is(getMacroNames(comment)));
    }

    @Test
    public void testAddComment()
    {
        // The page's names are left untouched, so the new comment's own macros are expected right
        // after creation.
        Content comment = createComment(getContentToTest(), COMMENT_BODY_WITH_MACROS);

        assertThat("commentMacro1,commentMacro2", is(getMacroNames(comment)));
    }

    @Test
    public void testEditCommentBeforeFirstSave()
    {
        // The comment starts with a plain "body" that holds no macros; its macros are only added
        // by the edit below.
        Content comment = createComment(getContentToTest(), "body");
        setMacroNames(getContentToTest(), ",");
        setMacroNames(comment, ",");

        // The page stays at "," while the comment is edited, and the assertion requires the
        // comment to keep "," instead of taking its new macro names.
        Content editedComment = edit(comment, COMMENT_BODY_WITH_MACROS);

        assertThat("It's unnecessary (pointless) to parse comment body macros until page macros are parsed",
                ",", is(getMacroNames(editedComment)));
    }

    @Test
    public void testEditComment()
    {
        // Same setup as testEditCommentBeforeFirstSave minus the "," markers, so the edit is
        // expected to record commentMacro1 and commentMacro2.
        Content comment = createComment(getContentToTest(), "body");

        Content editedComment = edit(comment, COMMENT_BODY_WITH_MACROS);

        assertThat("Comment macros", "commentMacro1,commentMacro2", is(getMacroNames(editedComment)));
    }
}
