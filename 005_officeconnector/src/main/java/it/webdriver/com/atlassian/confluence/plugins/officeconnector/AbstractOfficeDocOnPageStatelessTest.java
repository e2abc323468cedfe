/*
 * Provides a shared page fixture for the page-based office tests. The page is built in the
 * inherited space fixture, is authored by the inherited user fixture, and holds plain
 * storage-format content, so subclasses can attach office files to it.
 */
package it.webdriver.com.atlassian.confluence.plugins.officeconnector;

import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;

import static com.atlassian.confluence.api.model.content.ContentRepresentation.STORAGE;
import static com.atlassian.confluence.test.stateless.fixtures.PageFixture.pageFixture;

public abstract class AbstractOfficeDocOnPageStatelessTest extends AbstractOfficeDocStatelessTest {
    @Fixture
    static PageFixture page =
            pageFixture()
                    .space(space)
                    .author(user)
                    .title("test page")
                    .content("some content", STORAGE)
                    .build();
}
