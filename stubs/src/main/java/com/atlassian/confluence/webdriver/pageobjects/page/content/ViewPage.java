// Replacement of the outside test library class ViewPage: the view of a page or blog post.
package com.atlassian.confluence.webdriver.pageobjects.page.content;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.webdriver.pageobjects.component.dialog.PageRestrictionsDialog;
import com.atlassian.confluence.webdriver.pageobjects.component.dialog.PageRestrictionsDialogV2;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.TimedCondition;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.openqa.selenium.By;

public class ViewPage implements Page {
    @ElementBy(id = "main-content")
    private PageElement mainContent;

    @Inject
    private PageBinder pageBinder;

    @ElementBy(id = "editPageLink")
    private PageElement editLink;

    @ElementBy(id = "content-metadata-page-restrictions")
    private PageElement restrictionsIcon;

    @ElementBy(tagName = "body")
    private PageElement body;

    @ElementBy(id = "likes-section")
    private PageElement likeSection;

    @ElementBy(id = "comments-section")
    private PageElement commentsSection;

    private final String pageId;

    /** Binds to the view page the browser shows. */
    public ViewPage() {
        this((String) null);
    }

    public ViewPage(Content content) {
        this(content.getId().serialise());
    }

    public ViewPage(String serialisedId) {
        this.pageId = serialisedId;
    }

    @Override
    public String getUrl() {
        return "/pages/viewpage.action?pageId=" + pageId;
    }

    public String getTextContent() {
        return mainContent.getText();
    }

    /** Opens the editor through the edit link. */
    public EditContentPage edit() {
        editLink.click();
        return pageBinder.bind(EditContentPage.class);
    }

    public RenderedContent getRenderedContent() {
        return pageBinder.bind(RenderedContent.class);
    }

    /** E.g. "aui-iconfont-locked" while viewing is restricted, else "aui-iconfont-unlocked". */
    public TimedCondition hasRestrictionsIconClass(String className) {
        return restrictionsIcon.timed().hasClass(className);
    }

    /** Whether the viewer is offered the edit link. */
    public boolean canEdit() {
        return editLink.isPresent();
    }

    public PageRestrictionsDialog openRestrictionsDialog() {
        restrictionsIcon.click();
        return pageBinder.bind(PageRestrictionsDialogV2.class);
    }

    /** The like button of the page or blog post itself. */
    public LikeSection getLikeSection() {
        return new LikeSection(likeSection);
    }

    /** The comments shown below the content, in the order shown. */
    public List<Comment> getComments() {
        return commentsSection.findAll(By.className("comment")).stream().map(Comment::new).collect(Collectors.toList());
    }

    /** Types the keys into the page, outside any field. */
    public void sendKeyboardShortcut(String keys) {
        body.type(keys);
    }
}
