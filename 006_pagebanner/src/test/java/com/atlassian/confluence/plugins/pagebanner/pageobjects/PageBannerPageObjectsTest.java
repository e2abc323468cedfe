/*
 * Drives PageBanner and RestrictionsDialogTable in one browser shared by the class, on pages whose
 * bodies hold the banner markup. The first test binds the banner once, then moves to a page
 * without a banner and polls the same instance. The second opens the restrictions dialog through a
 * banner link whose onclick clicks the page's own restrictions control.
 */
package com.atlassian.confluence.plugins.pagebanner.pageobjects;


import org.junit.ClassRule;
import org.junit.Test;

import stubs.server.StandInPages;

import static com.atlassian.pageobjects.elements.query.Poller.waitUntilFalse;
import static com.atlassian.pageobjects.elements.query.Poller.waitUntilTrue;
import static org.junit.Assert.assertNotNull;
import static stubs.server.StandInPages.ADMIN;
import static stubs.server.StandInPages.page;

/**
 * Runs the banner page objects against the stand-in, on pages whose stored body holds the markup
 * the banner plug-in would render.
 */
public class PageBannerPageObjectsTest {
    @ClassRule
    public static final StandInPages.Browser browser = new StandInPages.Browser();

    @Test
    public void readsTheBannerAcrossPageLoads() {
        browser.product().loginAndView(ADMIN, page("Banner", "<div id=\"page-metadata-banner\">"
                + "<a class=\"page-banner-attachments\" href=\"#\">1 attachment</a>"
                + "<a class=\"page-banner-restrictions restricted\" href=\"#\">Restricted</a>"
                + "<span class=\"page-banner-status-lozenge\">Unpublished changes</span></div>"
                + "<div id=\"dope-draft-discovery-dialog\">Drafts are shared now</div>"));
        final PageBanner banner = browser.product().getPageBinder().bind(PageBanner.class);

        waitUntilTrue(banner.isPageBannerPresent());
        waitUntilTrue(banner.isAttachmentsLinkVisible());
        waitUntilTrue(banner.isRestrictionsLinkVisible());
        // The restricted class on the link is what makes this condition true.
        waitUntilTrue(banner.isRestrictionsIconRestricted());
        waitUntilTrue(banner.isStatusLozengeVisible());
        // Passes against "Unpublished changes" because the text is trimmed and compared ignoring
        // case.
        waitUntilTrue(banner.hasStatusLozenge("UNPUBLISHED CHANGES"));
        // Waiting until false confirms that a different lozenge text does not match.
        waitUntilFalse(banner.hasStatusLozenge("DRAFT"));
        waitUntilTrue(banner.isDopeDraftDiscoveryDialogVisible());

        // viewPage keeps the session from the first login. The attachments class here sits outside
        // #page-metadata-banner, and the selector is scoped to the banner, so the condition turns
        // false.
        browser.product().viewPage(page("No banner", "<p class=\"page-banner-attachments\">Not in a banner</p>"));
        waitUntilFalse(banner.isPageBannerPresent());
        waitUntilFalse(banner.isAttachmentsLinkVisible());
        waitUntilFalse(banner.isStatusLozengeVisible());
        waitUntilFalse(banner.isDopeDraftDiscoveryDialogVisible());
    }

    @Test
    public void opensTheRestrictionsDialogFromTheBanner() {
        browser.product().loginAndView(ADMIN, page("Banner opening restrictions", "<div id=\"page-metadata-banner\">"
                + "<a class=\"page-banner-restrictions\" href=\"#\""
                + " onclick=\"document.getElementById('content-metadata-page-restrictions').click(); return false;\">Restrictions</a></div>"));
        final RestrictionsDialogTable table = browser.product().getPageBinder().bind(RestrictionsDialogTable.class);
        // The table is hidden before the click, so its later visibility comes from the banner
        // link.
        waitUntilFalse(table.isRestrictionsDialogTableVisible());

        // Only checks that the dialog page object could be bound.
        assertNotNull(browser.product().getPageBinder().bind(PageBanner.class).openPageRestrictionsDialogFromPageBanner());
        waitUntilTrue(table.isRestrictionsDialogTableVisible());
    }
}
