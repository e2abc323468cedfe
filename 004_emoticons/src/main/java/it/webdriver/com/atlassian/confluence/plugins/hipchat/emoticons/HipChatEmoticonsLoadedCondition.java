/*
 * Polls the browser's localStorage and reports whether the HipChat emoticon data has been stored
 * there, for use as a supplier behind a timed wait.
 */
package it.webdriver.com.atlassian.confluence.plugins.hipchat.emoticons;

import com.google.common.base.Supplier;

import org.openqa.selenium.JavascriptExecutor;

public class HipChatEmoticonsLoadedCondition implements Supplier<Boolean> {
    private final JavascriptExecutor javascriptExecutor;

    public HipChatEmoticonsLoadedCondition(JavascriptExecutor javascriptExecutor) {
        this.javascriptExecutor = javascriptExecutor;
    }

    @Override
    public Boolean get() {
        // Runs in the current page on each call and returns true once the key exists, since
        // getItem yields null for a missing key.
        return (Boolean) javascriptExecutor.executeScript("return localStorage.getItem('hipchat.emoticons.data') !== null && localStorage.getItem('hipchat.emoticons.data') !== undefined;");
    }
}
