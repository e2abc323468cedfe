/*
 * Checks when the page-object value items count as equal, using hamcrest matchers and JUnit:
 * questions match on id and title, topics on name, and topic infos on name, number and watch flag,
 * where a topic info built without a watch flag equals one built with false.
 */
package it.com.tormevex.confluence.plugins.questions.pageobjects;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;

public class ValueItemsTest {
    @Test
    public void questionsListedEqualTheStoredOneByIdAndTitle() {
        QuestionItem stored = new QuestionItem(7, "How?", "Body", Arrays.asList(new TopicItem(3, "tracker")));
        QuestionItem sameTitleOtherId = new QuestionItem(8, "How?", "", Collections.emptyList());

        assertThat(Arrays.asList(sameTitleOtherId, new QuestionItem(7, "How?", "", Collections.emptyList())), hasItem(stored));
        assertThat(Arrays.asList(sameTitleOtherId), not(hasItem(stored)));
    }

    @Test
    public void topicsAreEqualByName() {
        // The one-argument topic equals the topic with id 3 and the same name, and the lists
        // compare element by element.
        assertEquals(new QuestionItem("How?", new TopicItem("tracker")).getTopics(), Arrays.asList(new TopicItem(3, "tracker")));
    }

    @Test
    public void topicInfosWithoutWatchStateAreUnwatched() {
        assertThat(Arrays.asList(new TopicInfosItem("wiki", 2, false), new TopicInfosItem("tracker", 1, true)),
                contains(new TopicInfosItem("wiki", 2), new TopicInfosItem("tracker", 1, true)));
        // A watched topic info does not equal the two-argument one, so the watch flag does count.
        assertThat(Arrays.asList(new TopicInfosItem("tracker", 1, true)), not(contains(new TopicInfosItem("tracker", 1))));
    }
}
