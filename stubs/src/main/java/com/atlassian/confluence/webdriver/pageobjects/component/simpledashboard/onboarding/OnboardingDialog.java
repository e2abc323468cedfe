// Replacement of the outside test library class OnboardingDialog: the dialog the dashboard shows a user on first visits.
package com.atlassian.confluence.webdriver.pageobjects.component.simpledashboard.onboarding;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;

import org.openqa.selenium.By;

public class OnboardingDialog {
    @ElementBy(id = "onboarding-dialog")
    private PageElement dialog;

    public String getTitle() {
        return dialog.find(By.className("dialog-title")).getText();
    }

    public String getDescription() {
        return dialog.find(By.className("dialog-description")).getText();
    }

    public void clickConfirmButton() {
        dialog.find(By.className("confirm-button")).click();
    }

    public void clickSkipButton() {
        dialog.find(By.className("skip-button")).click();
    }

    public void waitForRemoval() {
        Poller.waitUntilFalse(dialog.timed().isPresent());
    }
}
