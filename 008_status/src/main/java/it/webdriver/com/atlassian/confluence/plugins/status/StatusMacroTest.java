/*
 * Browser tests for the status macro in the editor, run statelessly against fixtures that create
 * one user, a space where that user has regular permissions, and a page written by that user.
 * Before each test the user logs in, opens the page in the editor and clears it, so every test
 * starts from an empty body. Tests insert macros by typing {status}, change them through the
 * property panel or the macro form, wait on the macro parameters in the editor, and often save the
 * page to check the rendered lozenge text. The private helpers at the end build those waits and
 * lookups.
 */
package it.webdriver.com.atlassian.confluence.plugins.status;

import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;
import com.atlassian.confluence.test.stateless.fixtures.SpaceFixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.component.editor.EditorContent;
import com.atlassian.confluence.webdriver.pageobjects.component.editor.MacroPlaceholder;
import com.atlassian.confluence.webdriver.pageobjects.component.macro.StatusMacro;
import com.atlassian.confluence.webdriver.pageobjects.page.content.EditorPage;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertThat;
import static org.openqa.selenium.Keys.DELETE;
import static org.openqa.selenium.Keys.ESCAPE;
import static org.openqa.selenium.Keys.RETURN;

@TestedProductClass(ConfluenceTestedProduct.class)
@RunWith(ConfluenceStatelessTestRunner.class)
public class StatusMacroTest {
    @Inject
    private static ConfluenceTestedProduct product;

    @Fixture
    private static final UserFixture user = UserFixture.userFixture().build();

    @Fixture
    private static final SpaceFixture space = SpaceFixture.spaceFixture()
            .permission(user, SpacePermission.REGULAR_PERMISSIONS)
            .build();

    @Fixture
    private static final PageFixture page = PageFixture.pageFixture()
            .content("This is a page!")
            .title("Page")
            .space(space)
            .author(user)
            .build();

    private EditorPage editorPage;
    private EditorContent editorContent;
    /**
     * Grey is the colour of a new status macro, and the default title is that name in upper case,
     * GREY.
     */
    private static StatusColor DEFAULT_COLOR = StatusColor.grey;

    @Before
    public void logInEditAndClear() {
        editorPage = product.loginAndEdit(user.get(), page.get());
        editorContent = editorPage.getEditor().getContent();
        // Clearing here keeps each test's macro counts and first-placeholder lookups free of the
        // fixture page's text.
        editorContent.clear();
    }

    @Test
    public void testDefaultValues() {
        editorContent.type("{status}");
        // Waiting here makes sure the typed markup has become a status macro before the page is
        // saved.
        Poller.waitUntilTrue(hasDefaultStatusMacro(editorContent));
        
        editorPage.save();
        final StatusMacro statusMacro = getOnlyStatusMacro();
        assertThat("status macro title is not set to the default value", statusMacro.text(), is(DEFAULT_COLOR.toUpperCase()));
    }

    @Test
    public void testUpdateAllColorsWithPropertyPanel() {
        // Inserts one macro per colour, five in all, so placeholder i can later be given colour
        // values()[i].
        for (int i = 0; i < StatusColor.values().length; i++) {
            editorContent.type("{status}");
        }

        TemporarySubclassOfRenderedContent renderedContent = product.getPageBinder().bind(TemporarySubclassOfRenderedContent.class);
        // Waits for exactly five inline status macros in the editor iframe; a sixth would keep
        // this false.
        Poller.waitUntilTrue("should have 5 inline macros", renderedContent.hasInlineMacros(StatusColor.values().length, "status"));

        final List<MacroPlaceholder> statusMacroPlaceholders = editorContent.macroPlaceholderFor("status");
        assertThat("status macro", statusMacroPlaceholders, hasSize(StatusColor.values().length));
        
        for (int i = 0; i < StatusColor.values().length; i++) {
            final StatusColor statusColor = StatusColor.values()[i];
            final FocusKeepingStatusMacroPropertyPanel propertyPanel = statusMacroPlaceholders.get(i).click(FocusKeepingStatusMacroPropertyPanel.class);
            Poller.waitUntilTrue(propertyPanel.isVisible());
            // Placeholder i gets colour i, in the order grey, red, yellow, green, blue; the wait
            // below checks each colour parameter before the next click.
            propertyPanel.button(statusColor.capitalize());
            Poller.waitUntilTrue(hasStatusMacro(editorContent, null, statusColor));
        }
        
        editorPage.save();

        final List<StatusMacro> statusMacros = StatusMacro.locate(product);
        assertThat("status macro", statusMacros, hasSize(StatusColor.values().length));
        for (int i = 0; i < StatusColor.values().length; i++) {
            final StatusMacro statusMacro = statusMacros.get(i);
            // With no title set, each saved lozenge shows its colour name in upper case, e.g. the
            // third reads YELLOW.
            assertThat("status macro title", statusMacro.text(), is(StatusColor.values()[i].toUpperCase()));
        }
    }

    @Test
    public void testUpdateTitleWithPropertyPanel() {
        typeAndWaitForDefaultStatusMacro();

        final List<MacroPlaceholder> statusMacroPlaceholders = editorContent.macroPlaceholderFor("status");
        assertThat("status macro", statusMacroPlaceholders, hasSize(1));
        
        final FocusKeepingStatusMacroPropertyPanel propertyPanel = statusMacroPlaceholders.get(0).click(FocusKeepingStatusMacroPropertyPanel.class);
        assertThat("status macro title", propertyPanel.title(), is(DEFAULT_COLOR.toUpperCase()));
        // Return commits the typed title; the wait then looks for the text in the editor HTML
        // rather than in a macro parameter.
        propertyPanel.title("custom title" + RETURN);
        propertyPanel.waitUntilMacroUpdated(editorContent, "custom title");
        
        editorPage.save();

        final StatusMacro statusMacro = getOnlyStatusMacro();
        // The rendered lozenge is in upper case, so "custom title" shows as CUSTOM TITLE.
        assertThat("status macro title", statusMacro.text(), is("CUSTOM TITLE"));
    }

    @Test
    public void testPressEscWhenUpdatingTitleWithPropertyPanel() {
        typeAndWaitForDefaultStatusMacro();

        final List<MacroPlaceholder> statusMacroPlaceholders = editorContent.macroPlaceholderFor("status");
        assertThat("status macro", statusMacroPlaceholders, hasSize(1));

        final FocusKeepingStatusMacroPropertyPanel propertyPanel = statusMacroPlaceholders.get(0).click(FocusKeepingStatusMacroPropertyPanel.class);
        assertThat("status macro title", propertyPanel.title(), is(DEFAULT_COLOR.toUpperCase()));
        propertyPanel.title("first");
        propertyPanel.color(StatusColor.blue);

        
        // Clicking the same placeholder again brings the panel back; the returned object is
        // dropped and the earlier panel object is reused.
        statusMacroPlaceholders.get(0).click(FocusKeepingStatusMacroPropertyPanel.class);
        // Escape after typing "second" is expected to discard that text, so the macro must still
        // carry the title "first" and the colour Blue.
        propertyPanel.title("second" + ESCAPE);

        Poller.waitUntilTrue(hasStatusMacro(editorContent, "first", StatusColor.blue));

    }

    @Test
    public void testUpdateEmptyTitleWithPropertyPanel() {
        typeAndWaitForDefaultStatusMacro();

        final List<MacroPlaceholder> statusMacroPlaceholders = editorContent.macroPlaceholderFor("status");
        assertThat("status macro", statusMacroPlaceholders, hasSize(1));
        
        final FocusKeepingStatusMacroPropertyPanel propertyPanel = statusMacroPlaceholders.get(0).click(FocusKeepingStatusMacroPropertyPanel.class);
        assertThat("status macro title", propertyPanel.title(), is(DEFAULT_COLOR.toUpperCase()));
        // The empty string turns the expression into String concatenation, since two Keys values
        // cannot be joined with +; the wait then uses the same check as for a freshly inserted
        // macro.
        propertyPanel.title(DELETE + "" + RETURN);

        Poller.waitUntilTrue(hasDefaultStatusMacro(editorContent));
    }

    @Test
    public void titleAndColourChangeAtSameTime() {
        typeAndWaitForDefaultStatusMacro();
        final FocusKeepingStatusMacroPropertyPanel propertyPanel = clickFirstStatusMacro();

        Poller.waitUntilTrue(propertyPanel.isVisible());
        propertyPanel.title("custom title");
        propertyPanel.color(StatusColor.blue);

        // A title and colour set in the panel without pressing Return must both reach the macro
        // parameters.
        Poller.waitUntilTrue(hasStatusMacro(editorContent, "custom title", StatusColor.blue));
        
        editorPage.save();
        // The focus-keeping wrapper is used here because it also reads the colour from the lozenge
        // CSS class; blue.name() is "blue", which matches its colour map.
        final List<FocusKeepingStatusMacro> statusMacros = FocusKeepingStatusMacro.locate(product);
        assertThat("status macro", statusMacros, hasSize(1));
        final FocusKeepingStatusMacro statusMacro = statusMacros.get(0);
        assertThat("status macro title", statusMacro.text(), is("CUSTOM TITLE"));
        assertThat(statusMacro.colour(), is(StatusColor.blue.name()));
    }

    @Test
    public void testChangeTitleAndImmediatelyEditInMacroBrowser() {
        typeAndWaitForDefaultStatusMacro();
        
        final FocusKeepingStatusMacroPropertyPanel propertyPanel = clickFirstStatusMacro();
        Poller.waitUntilTrue(propertyPanel.isVisible());
        propertyPanel.title("custom title");
        // The form is opened without pressing Return, so it must still show the uncommitted title
        // typed in the panel.
        final StatusMacroForm macroForm = propertyPanel.clickEditButton();

        Poller.waitUntilTrue(macroForm.isVisible());

        Poller.waitUntilEquals("custom title", macroForm.getTitleValue());
        macroForm.save();
    }

    @Test
    public void testChangeTitleInMacroBrowserViaPropertyPanelTwice(){
        typeAndWaitForDefaultStatusMacro();

        FocusKeepingStatusMacroPropertyPanel propertyPanel = clickFirstStatusMacro();
        Poller.waitUntilTrue(propertyPanel.isVisible());
        StatusMacroForm macroForm = propertyPanel.clickEditButton();

        Poller.waitUntilTrue(macroForm.isVisible());

        macroForm.setColor(StatusColor.yellow);
        macroForm.setTitle("first");
        macroForm.save();
        
        Poller.waitUntilFalse(macroForm.isVisible());

        Poller.waitUntilTrue(hasStatusMacro(editorContent, "first", StatusColor.yellow));

        // re-click the first status macro instead of reusing the existing property panel
        propertyPanel = clickFirstStatusMacro();
        Poller.waitUntilTrue(propertyPanel.isVisible());

        macroForm = propertyPanel.clickEditButton();

        Poller.waitUntilTrue(macroForm.isVisible());

        // The second opening must show the title saved the first time, not the default.
        Poller.waitUntilEquals("first", macroForm.getTitleValue());
        macroForm.setColor(StatusColor.blue);
        macroForm.setTitle("second");
        macroForm.save();

        Poller.waitUntilFalse(macroForm.isVisible());
        
        Poller.waitUntilTrue(hasStatusMacro(editorContent, "second", StatusColor.blue));
    }

   @Test
    public void testChangeTitleInPanelAndColorInMacroBrowser(){
        typeAndWaitForDefaultStatusMacro();
        
        final FocusKeepingStatusMacroPropertyPanel propertyPanel = clickFirstStatusMacro();
        Poller.waitUntilTrue(propertyPanel.isVisible());
        propertyPanel.title("custom title");
        StatusMacroForm macroForm = propertyPanel.clickEditButton();

        Poller.waitUntilTrue(macroForm.isVisible());
        Poller.waitUntilEquals("custom title", macroForm.getTitleValue());
        macroForm.setColor(StatusColor.blue);
        // Focus moves back to the title field after the colour is chosen in the select, and save
        // then sends Return through that field.
        macroForm.focusTitle();
        macroForm.save();
        
        Poller.waitUntilFalse(macroForm.isVisible());
        Poller.waitUntilTrue(hasStatusMacro(editorContent, "custom title", StatusColor.blue));
    }

    @Test
    public void testEditAllFieldsInMacroBrowser(){
        typeAndWaitForDefaultStatusMacro();
        
        final FocusKeepingStatusMacroPropertyPanel propertyPanel = clickFirstStatusMacro();
        Poller.waitUntilTrue(propertyPanel.isVisible());
        StatusMacroForm macroForm = propertyPanel.clickEditButton();
        Poller.waitUntilTrue(macroForm.isVisible());

        macroForm.setColor(StatusColor.red);
        macroForm.setTitle("edited");
        // The outline label toggles the subtle checkbox; the wait confirms it is checked before
        // saving, and the macro must then carry subtle=true with the title and colour.
        macroForm.clickOutline();

        Poller.waitUntilTrue(macroForm.isOutline());
        macroForm.save();
        
        Poller.waitUntilFalse(macroForm.isVisible());
        Poller.waitUntilTrue(hasStatusMacroWithOutline(editorContent, "edited", StatusColor.red));
    }

   @Test
    public void testEditEmptyTitleInMacroBrowser(){
        typeAndWaitForDefaultStatusMacro();
        
        final FocusKeepingStatusMacroPropertyPanel propertyPanel = clickFirstStatusMacro();
        Poller.waitUntilTrue(propertyPanel.isVisible());
        propertyPanel.title("custom title");
        StatusMacroForm macroForm = propertyPanel.clickEditButton();

        Poller.waitUntilTrue(macroForm.isVisible());
        Poller.waitUntilEquals("custom title", macroForm.getTitleValue());
        macroForm.setColor(StatusColor.blue);
        // The title is emptied after blue is chosen, so the saved lozenge below falls back to
        // showing the colour name, BLUE.
        macroForm.setTitle("");
        macroForm.save();
        
        Poller.waitUntilTrue(hasDefaultStatusMacro(editorContent));
        editorPage.save();

        final StatusMacro statusMacro = getOnlyStatusMacro();
        assertThat("status macro title", statusMacro.text(), is(StatusColor.blue.toUpperCase()));
    }

    @Test
    public void testLegacyWikiMarkupSupport() {
        // Typing {wiki} inserts the unmigrated wiki markup body macro; its pre body is then
        // replaced with status markup written in wiki syntax.
        editorContent.focus().typeWithoutLosingFocus("{wiki}");
        TemporarySubclassOfRenderedContent renderedContent = product.getPageBinder().bind(TemporarySubclassOfRenderedContent.class);
        // No parameters are passed, so the body macro matches only when it has no
        // data-macro-parameters attribute.
        Poller.waitUntilTrue(renderedContent.hasBodyMacro("unmigrated-wiki-markup"));
        editorContent.selectFirstElementWithSelector(".wysiwyg-macro-body pre");
        editorContent.replaceCurrentSelectionChildContent("{status:title=custom title}");
        editorPage.save();
        final StatusMacro statusMacro = getOnlyStatusMacro();
        assertThat("status macro title", statusMacro.text(), is("CUSTOM TITLE"));
    }

    private TimedQuery<Boolean> hasDefaultStatusMacro(EditorContent content) {
        // A null title and a null colour add no parameters, so this asks for a status macro with
        // an empty parameter list.
        return hasStatusMacro(content, null, null);
    }

    private TimedQuery<Boolean> hasStatusMacro(EditorContent content, String title, StatusColor color) {
        // Builds key=value strings and skips nulls, e.g. ("first", blue) gives [title=first,
        // colour=Blue].
        ImmutableList.Builder<String> paramsBuilder = ImmutableList.builder();
        if (title != null)
            paramsBuilder.add("title=" + title);
        if (color != null)
            paramsBuilder.add("colour=" + color.capitalize());
        return content.hasInlineMacro("status", paramsBuilder.build());
    }

    private TimedQuery<Boolean> hasStatusMacroWithOutline(EditorContent content, String title, StatusColor color) {
        ImmutableList.Builder<String> paramsBuilder = ImmutableList.builder();
        if (title != null)
            paramsBuilder.add("title=" + title);
        if (color != null)
            paramsBuilder.add("colour=" + color.capitalize());
        
        // Unlike hasStatusMacro, this always adds subtle=true, so it checks for the outline style.
        paramsBuilder.add("subtle=true");
        return content.hasInlineMacro("status", paramsBuilder.build());
    }

    private FocusKeepingStatusMacroPropertyPanel clickFirstStatusMacro() {
        // Takes the first status placeholder; get(0) throws IndexOutOfBoundsException when the
        // editor has none.
        final MacroPlaceholder statusMacroPlaceholder = editorContent.macroPlaceholderFor("status").get(0);
        return statusMacroPlaceholder.click(FocusKeepingStatusMacroPropertyPanel.class);
    }

    private void typeAndWaitForDefaultStatusMacro() {
        editorContent.type("{status}");
        Poller.waitUntilTrue(hasDefaultStatusMacro(editorContent));
    }

    private StatusMacro getOnlyStatusMacro() {
        final List<StatusMacro> statusMacros = StatusMacro.locate(product);
        // Fails the test unless the saved page holds exactly one status lozenge.
        assertThat("status macro", statusMacros, hasSize(1));
        return statusMacros.get(0);
    }
}
