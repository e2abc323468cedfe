package it.com.tormevex.confluence.plugins.questions.pageobjects;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Poller;
import com.atlassian.pageobjects.elements.query.Queries;
import com.atlassian.pageobjects.elements.query.TimedQuery;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;

/**
 * The list of questions, of all topics or of one, under a filter; the watch toggle of the topic.
 */
public class QuestionsPage extends QuestionsBasePage {
    private final TopicItem topic;
    private final QuestionsFilterItem filter;

    @ElementBy(id = "watch-topic")
    private PageElement watchButton;

    public QuestionsPage() {
        this(null, null);
    }

    public QuestionsPage(QuestionsFilterItem filter) {
        this(null, filter);
    }

    public QuestionsPage(TopicItem topic) {
        this(topic, null);
    }

    public QuestionsPage(TopicItem topic, QuestionsFilterItem filter) {
        this.topic = topic;
        this.filter = filter;
    }

    @Override
    public String getUrl() {
        return "/questions" + (topic == null ? "" : "/topics/" + URLEncoder.encode(topic.getName(), StandardCharsets.UTF_8))
                + (filter == null ? "" : "?filter=" + filter.getName());
    }

    /** The listed questions (id, title, topics) in the order shown. */
    public TimedQuery<Iterable<? super QuestionItem>> getQuestions() {
        return Queries.forSupplier(timeouts, () -> finder.findAll(By.className("question-item")).stream()
                .map(item -> new QuestionItem(Long.parseLong(item.getAttribute("data-question-id")),
                        item.find(By.className("question-title")).getText(), "", topics(item)))
                .collect(Collectors.toList()));
    }

    /** The texts of the errors the page shows. */
    public TimedQuery<List<String>> getActionErrors() {
        return Queries.forSupplier(timeouts, () -> texts(By.className("error")));
    }

    public boolean isWatchingTopic() {
        return watchButton.hasClass("watching");
    }

    /** Turns the topic's watch toggle on and waits until it shows so. */
    public QuestionsPage watchTopic() {
        if (!isWatchingTopic()) {
            watchButton.click();
        }
        Poller.waitUntilTrue(watchButton.timed().hasClass("watching"));
        return this;
    }
}
