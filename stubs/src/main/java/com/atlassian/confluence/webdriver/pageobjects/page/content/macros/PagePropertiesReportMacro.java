// Replacement of the outside test library class PagePropertiesReportMacro: the page properties report on the page the browser shows.
package com.atlassian.confluence.webdriver.pageobjects.page.content.macros;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.query.TimedCondition;
import com.atlassian.pageobjects.elements.query.TimedQuery;
import com.atlassian.pageobjects.elements.timeout.Timeouts;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;

/**
 * Reads the report's table ({@code table.metadata-summary-macro}: column names in its head, one body row per
 * details block, the title first, like and comment counts in {@code td.likes-count} / {@code td.comments-count})
 * and drives its pagination ({@code ol.aui-nav-pagination}). Rows of reports nested in a cell are not counted.
 */
public class PagePropertiesReportMacro {
    private static final By ROWS = By.xpath("./tbody/tr");

    @Inject
    private Timeouts timeouts;

    @Inject
    private WebDriver driver;

    @ElementBy(cssSelector = "table.metadata-summary-macro")
    private PageElement table;

    @ElementBy(cssSelector = "ol.aui-nav-pagination")
    private PageElement pagination;

    public PageElement getTable() {
        return table;
    }

    public void waitUntilSummaryTableLoaded() {
        Poller.waitUntilTrue(table.timed().isVisible());
    }

    public TimedQuery<Integer> getNumberOfRows() {
        return Queries.forSupplier(timeouts, () -> table.findAll(ROWS).size());
    }

    public List<String> getColumnNames() {
        return texts(table.findAll(By.xpath("./thead/tr/th")));
    }

    public boolean hasColumn(String heading) {
        return getColumnNames().contains(heading);
    }

    /** The cell of that column in each row, top to bottom. */
    public List<String> getColumnValues(String heading) {
        return column(getColumnNames().indexOf(heading) + 1);
    }

    /** The first column, whatever its heading. */
    public List<String> getTitles() {
        return column(1);
    }

    /** Empty while the report does not show like counts. */
    public List<String> getLikeCounts() {
        return texts(table.findAll(By.xpath("./tbody/tr/td[contains(@class, 'likes-count')]")));
    }

    public List<String> getCommentCounts() {
        return texts(table.findAll(By.xpath("./tbody/tr/td[contains(@class, 'comments-count')]")));
    }

    public TimedCondition isPaginationVisible() {
        return pagination.timed().isVisible();
    }

    public TimedCondition isIndexSelected(int pageIndex) {
        PageElement selected = pagination.find(By.cssSelector("li.aui-nav-selected"));
        return Conditions.forSupplier(timeouts, () -> selected.isPresent() && selected.getText().trim().equals(String.valueOf(pageIndex)));
    }

    /** The entries of the pagination between its previous and next links (page numbers and ellipses). */
    public long getPaginationSize() {
        return pagination.findAll(By.cssSelector("li:not(.aui-nav-previous):not(.aui-nav-next)")).size();
    }

    /** Scrolls the pagination into view. */
    public void navigateToPagination() {
        ((JavascriptExecutor) driver).executeScript("arguments[0].scrollIntoView(true);", pagination.asWebElement());
    }

    public void click(int pageIndex) {
        pagination.find(By.linkText(String.valueOf(pageIndex))).click();
    }

    public void clickNext() {
        pagination.find(By.cssSelector("li.aui-nav-next a")).click();
    }

    public void clickPrevious() {
        pagination.find(By.cssSelector("li.aui-nav-previous a")).click();
    }

    private List<String> column(int position) {
        return texts(table.findAll(By.xpath("./tbody/tr/td[" + position + "]")));
    }

    private static List<String> texts(List<PageElement> elements) {
        return elements.stream().map(PageElement::getText).collect(Collectors.toList());
    }
}
