package it.com.tormevex.confluence.plugins.questions.pageobjects;

import com.atlassian.confluence.pageobjects.component.header.PageHeader;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.PageElementFinder;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * What the questions plug-in's pages share: the header, a reload and reading texts and topics.
 */
public abstract class QuestionsBasePage implements Page {
    @Inject
    protected PageBinder pageBinder;

    @Inject
    protected PageElementFinder finder;

    @Inject
    protected Timeouts timeouts;

    @Inject
    private WebDriver driver;

    public PageHeader getHeader() {
        return pageBinder.bind(PageHeader.class);
    }

    /** Loads the page again. */
    public void refresh() {
        driver.navigate().refresh();
    }

    /** The texts of the elements of the page that {@code by} finds. */
    protected List<String> texts(By by) {
        return finder.findAll(by).stream().map(PageElement::getText).collect(Collectors.toList());
    }

    /** The topics that the {@code .topic} elements inside {@code parent} name. */
    protected static List<TopicItem> topics(PageElement parent) {
        return parent.findAll(By.className("topic")).stream().map(topic -> new TopicItem(topic.getText())).collect(Collectors.toList());
    }
}
