package it.com.tormevex.confluence.plugins.questions.pageobjects;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The form that edits a question, reached from the question's page.
 */
public class EditQuestionPage extends QuestionForm<EditQuestionPage> {
    public String getTitle() {
        return title.getValue();
    }

    public String getBody() {
        return body.getValue();
    }

    /** The topics named in the topics field. */
    public List<TopicItem> getTopics() {
        return Arrays.stream(topics.getValue().split(",")).map(String::trim).filter(name -> !name.isEmpty())
                .map(TopicItem::new).collect(Collectors.toList());
    }

    public ViewQuestionPage edit() {
        return submit();
    }
}
