// Replacement of the outside test library's helper that runs code inside the editor's iframe.
package com.atlassian.confluence.webdriver.pageobjects.component.editor;

import java.util.function.Supplier;

import javax.inject.Inject;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;

/**
 * Switches the browser into the editor iframe ({@code iframe#wysiwygTextarea_ifr}, whose body is
 * {@code body#tinymce}) for one piece of work, and back to the page afterwards.
 */
public class EditorFrame {
    @Inject
    private WebDriver driver;

    public <T> T onTinyMceIFrame(Supplier<T> work) {
        driver.switchTo().frame("wysiwygTextarea_ifr");
        try {
            return work.get();
        } finally {
            driver.switchTo().defaultContent();
        }
    }

    /** Runs a script in the iframe's document, where {@code document.body} is the editor body. */
    public Object script(String script, Object... args) {
        return onTinyMceIFrame(() -> ((JavascriptExecutor) driver).executeScript(script, args));
    }
}
