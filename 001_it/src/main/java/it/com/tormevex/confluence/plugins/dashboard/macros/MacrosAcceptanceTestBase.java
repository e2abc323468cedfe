/*
 * Shared setup and helpers for acceptance tests that create comments and page edits through the
 * REST content service and read or overwrite content properties over RPC. setUpClass must run
 * before any helper is used, because it fills the static contentService and rpc fields from the
 * injected restClient and the user fixture. createComment and edit pass each saved result through
 * afterContentSave. That hook returns its argument unchanged here, and subclasses override it to
 * act on every saved item.
 */
package it.com.tormevex.confluence.plugins.dashboard.macros;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.model.content.Version;
import com.atlassian.confluence.api.service.content.ContentService;
import com.atlassian.confluence.it.TestProperties;
import com.atlassian.confluence.it.User;
import com.atlassian.confluence.it.rpc.ConfluenceRpc;
import com.atlassian.confluence.test.rest.api.ConfluenceRestClient;
import com.atlassian.confluence.test.rpc.api.permissions.GlobalPermission;
import com.atlassian.confluence.test.rpc.api.permissions.SpacePermission;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.SpaceFixture;
import com.atlassian.confluence.test.stateless.fixtures.UserFixture;

import javax.inject.Inject;

import static com.atlassian.confluence.test.stateless.fixtures.SpaceFixture.spaceFixture;
import static com.atlassian.confluence.test.stateless.fixtures.UserFixture.userFixture;

public class MacrosAcceptanceTestBase
{
    /**
     * A lone comma. Tests write it as the macroNames property and later compare the stored value
     * against it.
     */
    protected static final String NO_MACRO_NAMES_PROPERTY_VALUE = ",";
    protected static final String DEFAULT_BASEURL = "http://localhost:8080/confluence";

    /**
     * Only restClient is injected; contentService and rpc stay null until setUpClass runs.
     */
    @Inject
    protected static ConfluenceRestClient restClient;
    protected static ContentService contentService;
    protected static ConfluenceRpc rpc;

    /**
     * Uses the same username that rpc logs in with, so REST and RPC calls act as one
     * administrator.
     */
    @Fixture
    protected static UserFixture user = userFixture()
            .username(User.CONF_ADMIN.getUsername())
            .globalPermission(GlobalPermission.SYSTEM_ADMIN)
            .build();

    @Fixture
    protected static SpaceFixture space = spaceFixture()
            .permission(user, SpacePermission.VIEW, SpacePermission.PAGE_EDIT, SpacePermission.BLOG_EDIT,
                    SpacePermission.COMMENT)
            .build();

    /**
     * The REST session is built for the user fixture, and the RPC client is logged in as the
     * matching admin user, using the configured base URL.
     */
    protected static void setUpClass()
    {
        contentService = restClient.createSession(user.get()).contentService();
        rpc = ConfluenceRpc.newInstance(getBaseUrl(), ConfluenceRpc.Version.V2_WITH_WIKI_MARKUP);
        rpc.logIn(User.CONF_ADMIN);
    }

    protected Content createComment(Content page, String bodyText)
    {
        return createComment(page, null, bodyText);
    }

    /**
     * A null parentComment gives a top-level comment on the page; otherwise the comment is a reply
     * to parentComment. The body is sent in storage format.
     */
    protected Content createComment(Content page, Content parentComment, String bodyText)
    {
        Content.ContentBuilder builder = Content.builder()
                .type(ContentType.COMMENT)
                .container(page)
                .body(bodyText, ContentRepresentation.STORAGE);

        if (parentComment != null) {
            builder = builder.parent(parentComment);
        }

        return afterContentSave(contentService.create(builder.build()));
    }

    protected Content edit(Content original, String newBody)
    {
        // The update carries the next version number, for example version 3 when the original is
        // at 2.
        Version nextVersion = Version.builder().number(original.getVersion().getNumber() + 1).build();
        // Starts from a copy of the original's fields, so only the body and version change.
        Content edited = Content.builder(original).body(newBody, ContentRepresentation.STORAGE).version(nextVersion).build();
        return afterContentSave(contentService.update(edited));
    }

    protected static String getMacroNames(Content content)
    {
        // Reads the "macroNames" content property as a string, addressed by the content's numeric
        // id.
        return rpc.getContentPropertiesString(content.getId().asLong(), "macroNames");
    }

    protected static void setMacroNames(Content content, String macroNames)
    {
        rpc.setContentPropertiesString(content.getId().asLong(), "macroNames", macroNames);
    }

    protected static void setIsInlineComment(Content comment, boolean isInline)
    {
        // Stores the flag as the text "true" or "false".
        rpc.setContentPropertiesString(comment.getId().asLong(), "inline-comment", Boolean.toString(isInline));
    }

    private static String getBaseUrl()
    {
        // Falls back to DEFAULT_BASEURL when the baseurl.confluence test property is not set.
        return TestProperties.getTestProperty("baseurl.confluence", DEFAULT_BASEURL);
    }

    /**
     * Every createComment and edit result passes through here before it is returned.
     */
    protected Content afterContentSave(Content content)
    {
        return content;
    }
}
