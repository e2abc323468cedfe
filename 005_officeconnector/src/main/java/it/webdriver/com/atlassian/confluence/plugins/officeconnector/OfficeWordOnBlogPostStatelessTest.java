/*
 * Web test that the Word viewdoc macro renders a .doc attachment on a blog post rather than on a
 * page. It declares its own blog-post fixture in the inherited space and resets it together with
 * the space before the test. The test attaches the file through REST, then inserts the macro using
 * the editor's autocomplete and macro form.
 */
package it.webdriver.com.atlassian.confluence.plugins.officeconnector;

import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.ResetFixtures;
import com.atlassian.confluence.test.stateless.fixtures.BlogPostFixture;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.webdriver.pageobjects.component.dialog.MacroForm;
import com.atlassian.confluence.webdriver.pageobjects.component.editor.EditorAutocompleteMacro;
import com.atlassian.confluence.webdriver.pageobjects.page.content.ViewPage;
import com.atlassian.pageobjects.elements.Options;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openqa.selenium.By;

import static com.atlassian.confluence.test.stateless.ResetFixtures.When.BEFORE;
import static com.atlassian.confluence.test.stateless.fixtures.BlogPostFixture.blogFixture;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;

@RunWith(ConfluenceStatelessTestRunner.class)
public class OfficeWordOnBlogPostStatelessTest extends AbstractOfficeDocStatelessTest {
    @Fixture
    static BlogPostFixture blogPost =
            blogFixture()
                    .space(space)
                    .author(user)
                    .title("test blog post")
                    .content("some content")
                    .build();

    @Test
    @ResetFixtures(value = {"space", "blogPost"}, when = BEFORE)
    public void testViewDocAttachmentOnBlogPost() {
        attachOfficeFile(blogPost.get(), DOC_FILE_NAME);
        product.loginAndView(user.get(), blogPost.get());

        openEditPage(blogPost.get());
        // Typing {Word opens the macro autocomplete; choosing viewdoc from it opens the macro form
        // bound on the next line.
        EditorAutocompleteMacro macroPlaceholder = editor.getContent().autocompleteMacro("{Word");
        macroPlaceholder.selectMacroFromDropdown("viewdoc");
        MacroForm form = pageBinder.bind(MacroForm.class);
        // Picks the attachment by its visible file name and leaves the page field unset. The saved
        // post is then expected to show a span whose text is test in the content area.
        form.getDynamicSelectField("name").select(Options.text(DOC_FILE_NAME));
        form.clickSave();
        editor.clickSave();
        pageBinder.bind(ViewPage.class);

        waitUntilTrue(
                pageElementFinder
                        .find(By.xpath("//div[@id='content']//span[text()='test']"))
                        .timed().isPresent()
        );
    }
}
