// Replacement of the outside test library class PageElement: a lazily located element, backed by Selenium.
package com.atlassian.pageobjects.elements;

import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

/**
 * An element located by {@code by} within its parent (the page or another element) anew on every call,
 * so one page object survives page loads.
 */
public class PageElement {
    private final Supplier<? extends SearchContext> parent;
    private final By by;
    private final int index;
    private final Timeouts timeouts;

    /** {@code index} is the position among all matches, or -1 for the first match. */
    PageElement(Supplier<? extends SearchContext> parent, By by, int index, Timeouts timeouts) {
        this.parent = parent;
        this.by = by;
        this.index = index;
        this.timeouts = timeouts;
    }

    static List<PageElement> findAll(Supplier<? extends SearchContext> parent, By by, Timeouts timeouts) {
        return IntStream.range(0, parent.get().findElements(by).size())
                .mapToObj(i -> new PageElement(parent, by, i, timeouts))
                .collect(Collectors.toList());
    }

    /** Locates the element now; throws NoSuchElementException if it is not there. */
    public WebElement asWebElement() {
        SearchContext context = parent.get();
        if (index < 0) {
            return context.findElement(by);
        }
        List<WebElement> all = context.findElements(by);
        if (index >= all.size()) {
            throw new NoSuchElementException("No match number " + index + " for " + by);
        }
        return all.get(index);
    }

    public String getText() {
        return asWebElement().getText();
    }

    public String getAttribute(String name) {
        return asWebElement().getAttribute(name);
    }

    /** The current value (the "value" property, else the attribute). */
    public String getValue() {
        WebElement element = asWebElement();
        String value = element.getDomProperty("value");
        return value != null ? value : element.getDomAttribute("value");
    }

    public boolean hasClass(String className) {
        String classes = getAttribute("class");
        return classes != null && Arrays.asList(classes.trim().split("\\s+")).contains(className);
    }

    public String getTagName() {
        return asWebElement().getTagName();
    }

    public boolean isPresent() {
        try {
            asWebElement();
            return true;
        } catch (NoSuchElementException | StaleElementReferenceException e) {
            return false;
        }
    }

    public boolean isVisible() {
        try {
            return asWebElement().isDisplayed();
        } catch (NoSuchElementException | StaleElementReferenceException e) {
            return false;
        }
    }

    public boolean isSelected() {
        return asWebElement().isSelected();
    }

    public boolean isEnabled() {
        return asWebElement().isEnabled();
    }

    /** The first match of {@code by} inside this element. */
    public PageElement find(By by) {
        return new PageElement(this::asWebElement, by, -1, timeouts);
    }

    /** One element per match inside this element at the time of the call. */
    public List<PageElement> findAll(By by) {
        return findAll(this::asWebElement, by, timeouts);
    }

    public PageElement click() {
        asWebElement().click();
        return this;
    }

    public PageElement type(CharSequence... keys) {
        asWebElement().sendKeys(keys);
        return this;
    }

    public PageElement clear() {
        asWebElement().clear();
        return this;
    }

    /** Selects this option: through its select element if it has one, else by clicking it. */
    public PageElement select() {
        WebElement option = asWebElement();
        List<WebElement> selects = option.findElements(By.xpath("ancestor::select[1]"));
        if (selects.isEmpty()) {
            option.click();
        } else {
            new Select(selects.get(0)).selectByIndex(Integer.parseInt(option.getDomProperty("index")));
        }
        return this;
    }

    /** Timed queries and conditions on this element. */
    public TimedElement timed() {
        return new TimedElement(this, timeouts);
    }
}
