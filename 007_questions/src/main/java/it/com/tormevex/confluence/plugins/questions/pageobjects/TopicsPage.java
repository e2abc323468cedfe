package it.com.tormevex.confluence.plugins.questions.pageobjects;

import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.query.TimedQuery;

import java.util.stream.Collectors;

import org.openqa.selenium.By;

/**
 * The topics with their numbers of questions and watch toggles.
 */
public class TopicsPage extends QuestionsBasePage {
    @Override
    public String getUrl() {
        return "/questions/topics";
    }

    /** One item per listed topic, in the order shown. */
    public TimedQuery<Iterable<? extends TopicInfosItem>> getTopicInfos() {
        return Queries.forSupplier(timeouts, () -> finder.findAll(By.className("topic-info")).stream()
                .map(row -> new TopicInfosItem(row.find(By.className("topic-name")).getText(),
                        Integer.parseInt(row.find(By.className("question-count")).getText().trim()),
                        row.find(By.className("watch-topic")).hasClass("watching")))
                .collect(Collectors.toList()));
    }

    /** Turns the named topic's watch toggle on and waits until it shows so. */
    public TopicsPage watchTopic(String topicName) {
        PageElement button = finder.find(By.xpath("//*[contains(@class,'topic-info')][.//*[contains(@class,'topic-name')][normalize-space()='"
                + topicName + "']]//*[contains(@class,'watch-topic')]"));
        if (!button.hasClass("watching")) {
            button.click();
        }
        Poller.waitUntilTrue(button.timed().hasClass("watching"));
        return this;
    }
}
