/*
 * Page object for the insert-emoticon dialog. It finds the HipChat emoticon panel inside the
 * dialog and clicks a gallery item chosen by its shortcut.
 */
package it.webdriver.com.atlassian.confluence.plugins.hipchat.emoticons.pageobjects;

import com.atlassian.confluence.pageobjects.component.dialog.Dialog;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

import org.openqa.selenium.By;

public class HipChatEmoticonGalleryDialog extends Dialog {

    @ElementBy(cssSelector = "#insert-hipchat-emoticon-dialog .hipchat-emoticons-panel")
    private PageElement hipChatEmoticonPanel;

    public HipChatEmoticonGalleryDialog() {
        super("insert-hipchat-emoticon-dialog");
    }

    public boolean isHipChatVisible() {
        return hipChatEmoticonPanel.isVisible();
    }

    public void clickHipChatEmoticon(String shortcut) {
        // The search is limited to the panel. For example, the shortcut "yey" builds the selector
        // .gallery-item[data-shortcut="yey"].
        PageElement emoticonElement = hipChatEmoticonPanel.find(By.cssSelector(".gallery-item[data-shortcut=\"" + shortcut + "\"]"));
        emoticonElement.click();
    }

}
