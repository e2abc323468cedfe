package com.atlassian.confluence.plugins.pagebanner.pageobjects;

import com.atlassian.confluence.webdriver.pageobjects.component.dialog.PageRestrictionsDialog;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import javax.inject.Inject;

/**
 * The banner the plug-in shows above a page: links to the attachments and the restrictions, the
 * status lozenge of unpublished changes and the dialog introducing drafts. Every condition looks
 * its element up again on each poll, so one instance serves across reloads and re-logins.
 */
public class PageBanner {
    @Inject
    private PageBinder pageBinder;

    @Inject
    private Timeouts timeouts;

    @ElementBy(id = "page-metadata-banner")
    private PageElement banner;

    @ElementBy(cssSelector = "#page-metadata-banner .page-banner-attachments")
    private PageElement attachmentsLink;

    @ElementBy(cssSelector = "#page-metadata-banner .page-banner-restrictions")
    private PageElement restrictionsLink;

    @ElementBy(cssSelector = "#page-metadata-banner .page-banner-status-lozenge")
    private PageElement statusLozenge;

    @ElementBy(id = "dope-draft-discovery-dialog")
    private PageElement draftDiscoveryDialog;

    public TimedCondition isPageBannerPresent() {
        return banner.timed().isPresent();
    }

    public TimedCondition isAttachmentsLinkVisible() {
        return attachmentsLink.timed().isVisible();
    }

    public TimedCondition isRestrictionsLinkVisible() {
        return restrictionsLink.timed().isVisible();
    }

    /** The restrictions link carries the class "restricted" while viewing the page is restricted. */
    public TimedCondition isRestrictionsIconRestricted() {
        return restrictionsLink.timed().hasClass("restricted");
    }

    public TimedCondition isStatusLozengeVisible() {
        return statusLozenge.timed().isVisible();
    }

    /** The lozenge shows {@code text}; lozenges are set in capitals, so case does not matter. */
    public TimedCondition hasStatusLozenge(String text) {
        return Conditions.forSupplier(timeouts, () -> statusLozenge.isVisible() && statusLozenge.getText().trim().equalsIgnoreCase(text));
    }

    public TimedCondition isDopeDraftDiscoveryDialogVisible() {
        return draftDiscoveryDialog.timed().isVisible();
    }

    /** Clicks the banner's restrictions link, which opens the page restrictions dialog. */
    public PageRestrictionsDialog openPageRestrictionsDialogFromPageBanner() {
        restrictionsLink.click();
        return pageBinder.bind(PageRestrictionsDialog.class);
    }
}
