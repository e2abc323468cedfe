/*
 * Base class for the HipChat emoticon WebDriver tests. Before each test it logs in as the admin
 * over RPC and installs a HipChat integration test plugin. It then resets the browser's HipChat
 * session and replaces every server link with one built from the HipChat test properties. It
 * finally builds `hipChatClient`, which subclasses can use. The plugin artifact is resolved once,
 * when the class is loaded. Subclasses that override `setUp` must call `super.setUp()` so this
 * setup runs first.
 */
package it.webdriver.com.atlassian.confluence.plugins.hipchat.emoticons;

import com.atlassian.confluence.it.User;
import com.atlassian.confluence.it.maven.MavenDependency;
import com.atlassian.confluence.it.maven.MavenDependencyHelper;
import com.atlassian.confluence.it.maven.MavenUploadablePlugin;
import com.atlassian.confluence.notifications.content.hipchat.ServerLinkHelper;
import com.atlassian.confluence.webdriver.AbstractInjectableWebDriverTest;
import com.atlassian.plugins.hipchat.integration.HipChatClient;
import com.atlassian.plugins.hipchat.integration.pageobject.HipChatLogoutScreen;
import com.google.common.base.Throwables;

import org.junit.Before;

import static com.atlassian.confluence.it.TestProperties.isOnDemandMode;
import static com.atlassian.confluence.plugins.hipchat.emoticons.HipChatEmoticonsTestProperties.HIPCHAT_INTEGRATION_PLUGIN_VERSION;
import static com.atlassian.plugins.hipchat.integration.HipChatTestProperties.*;

public class AbstractWebDriverTest extends AbstractInjectableWebDriverTest {
    /**
     * Resolved once in the static initializer and shared by every test instance, so each test
     * installs the same plugin.
     */
    private static MavenUploadablePlugin INTEGRATION_PLUGIN;
    /**
     * In OnDemand mode the system admin is used, because the later install and permission calls
     * run as this user.
     */
    protected User admin = isOnDemandMode() ? User.SYS_ADMIN : User.ADMIN;
    protected HipChatClient hipChatClient;

    static {
        // Any resolution failure is rethrown unchecked, so class initialization fails and no test
        // in the class runs.
        try {
            final MavenDependency dep = MavenDependencyHelper.resolve("com.atlassian.plugins", "confluence-hipchat-integration-test-plugin", HIPCHAT_INTEGRATION_PLUGIN_VERSION);
            INTEGRATION_PLUGIN = new MavenUploadablePlugin("com.atlassian.plugins.confluence-hipchat-integration-test-plugin", "Confluence HipChat Integration Test Plugin", dep);
        } catch (final Exception e) {
            throw Throwables.propagate(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The plugin is installed before the link is set up.
        setupHCIntegrationTestPlugin();
        setupHCLink();
    }

    private void setupHCIntegrationTestPlugin() throws Exception {
        rpc.logIn(admin);
        rpc.getPluginHelper().installPlugin(INTEGRATION_PLUGIN);
    }

    private void setupHCLink() throws Exception {
        // Clearing cookies drops any session left over from an earlier test before the HipChat
        // logout and the later logins.
        product.getTester().getDriver().manage().deleteAllCookies();

        final HipChatLogoutScreen logoutScreen = product.visitExternal(HipChatLogoutScreen.class);
        logoutScreen.logout();

        final ServerLinkHelper serverLinkHelper = new ServerLinkHelper(product.getProductInstance().getBaseUrl());
        // Removing all links first means exactly one link, the one installed below, exists
        // afterwards, even if a previous test left one behind.
        serverLinkHelper.removeAllLinks();
        serverLinkHelper.installLink(HIPCHAT_BASE_URL,
                HIPCHAT_GROUP_ID,
                HIPCHAT_GROUP_NAME,
                HIPCHAT_ADDON_OAUTHID,
                HIPCHAT_ADDON_OAUTHSECRET,
                HIPCHAT_ADDON_SYSTEM_USERNAME,
                HIPCHAT_ADDON_SYSTEM_PASSWORD,
                HIPCHAT_ADDON_TOKEN,
                HIPCHAT_ADDON_SYSTEM_TOKEN
        );

        // The client is built only after the link is in place and uses the same base URL.
        hipChatClient = new HipChatClient(HIPCHAT_USER_TOKEN, HIPCHAT_BASE_URL, HIPCHAT_ID);
    }
}
