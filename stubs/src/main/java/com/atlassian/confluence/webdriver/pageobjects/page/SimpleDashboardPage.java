// Replacement of the outside test library class SimpleDashboardPage: the dashboard page, read from the dashboard plug-in's markup.
package com.atlassian.confluence.webdriver.pageobjects.page;

import com.atlassian.confluence.webdriver.pageobjects.component.blueprint.UserTemplateEditorPage;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.DashboardView;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.DashboardViewGroup;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.nav.FavouriteSpaceNavItem;
import com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.onboarding.OnboardingDialog;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.openqa.selenium.By;

/**
 * Looks up the parts the dashboard plug-in renders: {@code #welcome-message} with its edit link and button, the menu
 * {@code #dashboard-nav} with {@code [data-view-group=G]} and {@code [data-view=V]} links (names in lower case with
 * dashes), the opt-out link, the onboarding dialog and its steps, web panels and items, and the sidebar with its
 * favourite spaces. A given view opens as the URL's fragment.
 */
public class SimpleDashboardPage implements Page {
    @Inject
    private PageBinder binder;

    @Inject
    private PageElementFinder finder;

    @ElementBy(id = "dashboard-sidebar")
    private PageElement sidebar;

    private final DashboardView view;

    public SimpleDashboardPage() {
        this(null);
    }

    public SimpleDashboardPage(DashboardView view) {
        this.view = view;
    }

    @Override
    public String getUrl() {
        return "/dashboard.action" + (view == null ? "" : "#" + name(view));
    }

    public String getWelcomeMessage() {
        return find("#welcome-message").getText();
    }

    /** Opens the view through its menu link, then binds its stream. */
    public <T> T selectView(DashboardView view, Class<T> streamType) {
        find("#dashboard-nav [data-view=\"" + name(view) + "\"]").click();
        return bindView(view, streamType);
    }

    /** Binds the stream the dashboard shows for the view. */
    public <T> T bindView(DashboardView view, Class<T> streamType) {
        return binder.bind(streamType);
    }

    public boolean hasView(DashboardView view) {
        return find("#dashboard-nav [data-view=\"" + name(view) + "\"]").isPresent();
    }

    public boolean hasViewGroup(DashboardViewGroup group) {
        return find("#dashboard-nav [data-view-group=\"" + name(group) + "\"]").isPresent();
    }

    public boolean hasOptOut() {
        return find("#dashboard-opt-out").isPresent();
    }

    public OnboardingDialog getOnboardingDialog() {
        return binder.bind(OnboardingDialog.class);
    }

    public boolean isOnboardingDialogNotFound() {
        return !find("#onboarding-dialog").isPresent();
    }

    /** Whether the onboarding dialog has the step with that element id. */
    public boolean isOnboardingStepPresent(String stepId) {
        return find("#onboarding-dialog #" + stepId).isPresent();
    }

    public UserTemplateEditorPage clickWelcomeMessageEditLink() {
        find("#welcome-message-edit-link").click();
        return binder.bind(UserTemplateEditorPage.class);
    }

    public UserTemplateEditorPage clickWelcomeMessageEditButton() {
        find("#welcome-message-edit-button").click();
        return binder.bind(UserTemplateEditorPage.class);
    }

    /** The web panels of the dashboard's secondary column. */
    public List<PageElement> getWebPanels() {
        return finder.findAll(By.cssSelector("#dashboard-secondary .web-panel"));
    }

    /** The links of the dashboard's button section. */
    public List<PageElement> getWebItems() {
        return finder.findAll(By.cssSelector("#dashboard-buttons a"));
    }

    /** The links of the system dashboard section. */
    public List<PageElement> getSystemDashboardWebItems() {
        return finder.findAll(By.cssSelector("#system-dashboard-items a"));
    }

    public boolean isSidebarOpen() {
        return sidebar.hasClass("expanded");
    }

    public void toggleSidebar() {
        find("#dashboard-sidebar-toggle").click();
    }

    /** The sidebar's favourite-space links, in the order shown. */
    public List<FavouriteSpaceNavItem> getFavouriteSpaces() {
        return sidebar.findAll(By.cssSelector(".favourite-space a")).stream()
                .map(link -> new FavouriteSpaceNavItem(link.getAttribute("href"), link.getText(), link.getAttribute("data-space-key")))
                .collect(Collectors.toList());
    }

    private PageElement find(String css) {
        return finder.find(By.cssSelector(css));
    }

    private static String name(Enum<?> constant) {
        return constant.name().toLowerCase().replace('_', '-');
    }
}
