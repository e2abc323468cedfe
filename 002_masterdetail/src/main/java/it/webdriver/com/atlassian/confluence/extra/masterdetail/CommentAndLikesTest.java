/*
 * Checks that the page properties report shows like and comment counts only when asked to. One
 * like and one comment are added to the properties page once, before any test runs. Each test then
 * rewrites the report page with a different pair of flags and checks both count lists. Because
 * every test shares that one setup and none of them adds likes or comments, each count shown is
 * expected to be exactly "1".
 */
package it.webdriver.com.atlassian.confluence.extra.masterdetail;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentRepresentation;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.model.relations.LikeRelationDescriptor;
import com.atlassian.confluence.api.model.relations.RelationInstance;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.page.content.macros.PagePropertiesReportMacro;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;

import java.util.Collections;

import org.hamcrest.Matchers;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

@RunWith(ConfluenceStatelessTestRunner.class)
@TestedProductClass(ConfluenceTestedProduct.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommentAndLikesTest extends AbstractPagePropertiesReportTest {

    /**
     * Static and run once for the whole class, through the shared rest client. Running it per test
     * would add more likes and comments and break the single "1" the assertions expect.
     */
    @BeforeClass
    public static void addCommentAndLike() {
        // Prerequisite - label & add comments & likes for test to make sense
        rest.relationService().create(
                RelationInstance.builder(user.get(), LikeRelationDescriptor.CONTENT_LIKE, propertiesPage).build());

        // create a comment on the properties page
        Content comment = Content.builder()
                .container(propertiesPage)
                .body("Page 1 comment", ContentRepresentation.STORAGE)
                .type(ContentType.COMMENT)
                .build();
        // The comment's container is the properties page, so the report counts it against that
        // page's row.
        rest.contentService().create(comment);
    }


    @Test
    public void likesCountIsShown() {
        // Likes only: the report should have a like cell with "1" and no comment cells.
        boolean showCommentsCount = false;
        boolean showLikesCount = true;

        // Update the report page
        updateReportPage(makeReportMarkup(label, showCommentsCount, showLikesCount, space.get().getKey()));

        // Switch to Report page and verify number of rows is 1
        PagePropertiesReportMacro report = gotoReportPage(1);
        // The list holds one entry per report row. A single "1" means one row, carrying the one
        // like added in setup.
        Assert.assertThat(report.getLikeCounts(), Matchers.is(Collections.singletonList("1")));
        // An empty list means the comment count column was not rendered at all, not that it showed
        // zero.
        Assert.assertThat(report.getCommentCounts(), Matchers.hasSize(0));
    }

    @Test
    public void commentsCountIsShown() {
        // Comments only: the mirror of the likes test, with the two lists swapped.
        boolean showCommentsCount = true;
        boolean showLikesCount = false;

        // Update the report page
        updateReportPage(makeReportMarkup(label, showCommentsCount, showLikesCount, space.get().getKey()));

        // Switch to Report page and verify number of rows is 1
        PagePropertiesReportMacro report = gotoReportPage(1);
        Assert.assertThat(report.getLikeCounts(), Matchers.hasSize(0));
        Assert.assertThat(report.getCommentCounts(), Matchers.is(Collections.singletonList("1")));
    }

    @Test
    public void bothCommentAndLikesCountIsShown() {
        // With both flags on, each list has its one-row value.
        boolean showCommentsCount = true;
        boolean showLikesCount = true;

        // Update the report page
        updateReportPage(makeReportMarkup(label, showCommentsCount, showLikesCount, space.get().getKey()));

        // Switch to Report page and verify number of rows is 1
        PagePropertiesReportMacro report = gotoReportPage(1);
        Assert.assertThat(report.getLikeCounts(), Matchers.is(Collections.singletonList("1")));
        Assert.assertThat(report.getCommentCounts(), Matchers.is(Collections.singletonList("1")));
    }

    @Test
    public void neitherCommentNorLikesCountIsShown() {
        // With both flags off, neither column appears, so both lists are empty even though the
        // like and the comment still exist.
        boolean showCommentsCount = false;
        boolean showLikesCount = false;

        // Update the report page
        updateReportPage(makeReportMarkup(label, showCommentsCount, showLikesCount, space.get().getKey()));

        // Switch to Report page and verify number of rows is 1
        PagePropertiesReportMacro report = gotoReportPage(1);
        Assert.assertThat(report.getLikeCounts(), Matchers.hasSize(0));
        Assert.assertThat(report.getCommentCounts(), Matchers.hasSize(0));
    }


}
