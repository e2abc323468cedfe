// Replacement of the outside test library's like section: the like button of a page, blog post or comment.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.pageobjects.elements.PageElement;

import org.openqa.selenium.By;

public class LikeSection {
    private final PageElement section;

    LikeSection(PageElement section) {
        this.section = section;
    }

    /** Likes the content, or takes the like back when the user already likes it; the page then reloads. */
    public void clickLike() {
        section.find(By.className("like-button")).click();
    }
}
