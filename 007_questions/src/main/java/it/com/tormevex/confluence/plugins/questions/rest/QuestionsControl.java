package it.com.tormevex.confluence.plugins.questions.rest;

import com.atlassian.confluence.it.User;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import it.com.tormevex.confluence.plugins.questions.pageobjects.QuestionItem;
import it.com.tormevex.confluence.plugins.questions.pageobjects.TopicItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Questions, their answers and watches through the questions plug-in's REST resources.
 */
public class QuestionsControl extends RestControl {
    /** Asks the question as {@code user}; returns it as stored, with its id and the ids of its topics. */
    public QuestionItem ask(User user, QuestionItem question) throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("title", question.getTitle());
        json.put("body", question.getBody());
        json.put("topics", question.getTopics().stream().map(TopicItem::getName).collect(Collectors.toList()));
        JsonNode stored = send(user, "POST", QUESTIONS + "/question", json);
        List<TopicItem> topics = new ArrayList<>();
        stored.path("topics").forEach(topic -> topics.add(new TopicItem(topic.path("id").asLong(), topic.path("name").asText())));
        return new QuestionItem(stored.path("id").asLong(), stored.path("title").asText(), stored.path("body").asText(), topics);
    }

    /** Asks each question in turn; returns them as stored. */
    public List<QuestionItem> ask(User user, QuestionItem... questions) throws IOException {
        List<QuestionItem> asked = new ArrayList<>();
        for (QuestionItem question : questions) {
            asked.add(ask(user, question));
        }
        return asked;
    }

    /** Answers the question; returns the stored answer as JSON fields ("id" is an Integer). */
    public Map<String, Object> answer(User user, long questionId, String body) throws IOException {
        JsonNode answer = send(user, "POST", QUESTIONS + "/question/" + questionId + "/answer", Collections.singletonMap("body", body));
        return MAPPER.convertValue(answer, new TypeReference<Map<String, Object>>() { });
    }

    public void watch(User user, long questionId) throws IOException {
        send(user, "PUT", QUESTIONS + "/question/" + questionId + "/watch", null);
    }

    public void unwatch(User user, long questionId) throws IOException {
        send(user, "DELETE", QUESTIONS + "/question/" + questionId + "/watch", null);
    }

    /** Whether the user with {@code userKey} watches the question, asked as {@code user}. */
    public boolean isWatchingQuestion(User user, String userKey, long questionId) throws IOException {
        return send(user, "GET", QUESTIONS + "/question/" + questionId + "/watch/" + userKey, null).asBoolean();
    }
}
