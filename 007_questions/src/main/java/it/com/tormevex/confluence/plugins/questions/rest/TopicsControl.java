package it.com.tormevex.confluence.plugins.questions.rest;

import com.atlassian.confluence.it.User;

import java.io.IOException;

/**
 * Watches of topics through the questions plug-in's REST resources.
 */
public class TopicsControl extends RestControl {
    public void watch(User user, long topicId) throws IOException {
        send(user, "PUT", QUESTIONS + "/topic/" + topicId + "/watch", null);
    }

    public void unwatch(User user, long topicId) throws IOException {
        send(user, "DELETE", QUESTIONS + "/topic/" + topicId + "/watch", null);
    }

    /** Whether the user with {@code userKey} watches the topic, asked as {@code user}. */
    public boolean isWatching(User user, String userKey, long topicId) throws IOException {
        return send(user, "GET", QUESTIONS + "/topic/" + topicId + "/watch/" + userKey, null).asBoolean();
    }
}
