/*
 * Integration tests that render a page properties report over three labeled property pages and
 * check the output when property names and values use accented, Korean or Chinese characters, or
 * are wrapped in &nbsp; or span markup. Two extra property pages are created as fixtures under the
 * report page, next to the inherited propertiesPage, and both are labeled once before any test
 * runs. Each test rewrites some property pages, and usually the report page, through the inherited
 * helpers. It then opens the report and reads its columns by heading.
 */
package it.webdriver.com.atlassian.confluence.extra.masterdetail;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.test.stateless.ConfluenceStatelessTestRunner;
import com.atlassian.confluence.test.stateless.fixtures.Fixture;
import com.atlassian.confluence.test.stateless.fixtures.PageFixture;
import com.atlassian.confluence.webdriver.pageobjects.ConfluenceTestedProduct;
import com.atlassian.confluence.webdriver.pageobjects.page.content.macros.PagePropertiesReportMacro;
import com.atlassian.webdriver.testing.annotation.TestedProductClass;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.apache.commons.lang3.StringUtils.join;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertThat;

@RunWith(ConfluenceStatelessTestRunner.class)
@TestedProductClass(ConfluenceTestedProduct.class)
public class NonEnglishCharacterPagePropertiesReportTest extends AbstractPagePropertiesReportTest
{

	/**
	 * A single accented character, used both as a property name and as a report parameter value.
	 */
	final static String UMLAUT_A = "\u00E4";

	/**
	 * Korean and Chinese name and value pairs, used as column headings and cell text to check that
	 * non-Latin text reaches the report.
	 */
	final static String KOREAN_PROPERTY = "\uC778\uC0AC";
	final static String KOREAN_VALUE = "\uC548\uB155\uD558\uC138\uC694";
	final static String CHINESE_PROPERTY = "\u95EE\u5019";
	final static String CHINESE_VALUE = "\u4F60\u597D";

	/**
	 * A child of the report page whose UMLAUT_A property has the value "2". Page 3 below is the
	 * same except that its value is "3".
	 */
	@Fixture
	public static PageFixture propertiesPage2Fixture = PageFixture.pageFixture()
			.title("Page with properties 2")
			.space(space)
			.content(makeDetailsMarkup(UMLAUT_A, "2"))
			.author(user)
			.parent(reportPageFixture)
			.build();
	@Fixture
	public static PageFixture propertiesPage3Fixture = PageFixture.pageFixture()
			.title("Page with properties 3")
			.space(space)
			.content(makeDetailsMarkup(UMLAUT_A, "3"))
			.author(user)
			.parent(reportPageFixture)
			.build();	

	/**
	 * These start as the fixtures' Content. Tests then replace them with the result of updatePage,
	 * so title lookups use the latest returned Content.
	 */
	private static Content propertiesPage2, 
						   propertiesPage3;
	
	
	/**
	 * Gives pages 2 and 3 the labels in labelList. The assertions in every test expect these pages
	 * to appear among the report's rows.
	 */
	@BeforeClass
	public static void addLabelsToExtraPages() {
		propertiesPage2 = propertiesPage2Fixture.get(); 
		propertiesPage3 = propertiesPage3Fixture.get();
		rest.contentLabelService().addLabels(propertiesPage2.getId(), labelList);
		rest.contentLabelService().addLabels(propertiesPage3.getId(), labelList);
	}

	@Test
	public void nonEnglishSortParameter()
	{
		// Values 1, 2 and 3 go to the first, second and third page, so the expected order of the
		// title column matches the order of the values.
		updatePropertyPage(makeDetailsMarkup(UMLAUT_A, "1"));
		// Other tests rewrite pages 2 and 3, so their accented values are set again here.
		propertiesPage2 = updatePage(makeDetailsMarkup(UMLAUT_A, "2"), propertiesPage2);
		propertiesPage3 = updatePage(makeDetailsMarkup(UMLAUT_A, "3"), propertiesPage3);

		// UMLAUT_A is passed as two of the report parameters. The assertions below then expect
		// rows in the order of its values 1, 2, 3.
		updateReportPage(makeReportMarkup(label, null, null, "Page title", UMLAUT_A, null, UMLAUT_A));

		PagePropertiesReportMacro report = gotoReportPage(3);

		assertThat(
				report.getColumnValues("Page title"),
				contains(
						propertiesPage.getTitle(),
						propertiesPage2.getTitle(),
						propertiesPage3.getTitle()));
		assertThat(report.getColumnValues(UMLAUT_A), contains("1", "2", "3"));
	}

	@Test
	public void nonEnglishProperties()
	{
		updatePropertyPage(makeDetailsMarkup(KOREAN_PROPERTY, KOREAN_VALUE, CHINESE_PROPERTY, CHINESE_VALUE));

		PagePropertiesReportMacro report = gotoReportPage(3);

		// The report page is not rewritten here, so the expected row order, with page 3 before
		// page 2, depends on the report markup the page currently holds.
		assertThat(report.getColumnValues("Title"), contains(propertiesPage.getTitle(), propertiesPage3.getTitle(), propertiesPage2.getTitle()));
		assertThat(report.getColumnValues(CHINESE_PROPERTY), hasItem(CHINESE_VALUE));
		assertThat(report.getColumnValues(KOREAN_PROPERTY), hasItem(KOREAN_VALUE));
	}

	@Test
	public void nonEnglishIdParameter()
	{
		// Uses the overload with a boolean flag and UMLAUT_A twice, for all three pages alike.
		updatePropertyPage(makeDetailsMarkup(UMLAUT_A, false, UMLAUT_A, "1"));
		propertiesPage2 = updatePage(makeDetailsMarkup(UMLAUT_A, false, UMLAUT_A, "2"), propertiesPage2);
		propertiesPage3 = updatePage(makeDetailsMarkup(UMLAUT_A, false, UMLAUT_A, "3"), propertiesPage3);

		// Passes UMLAUT_A and the fixture space's key as the second and third arguments, which is
		// the parameter this test is named for.
		updateReportPage(makeReportMarkup(label, UMLAUT_A, space.get().getKey(), "Page title", null, null, "title"));

		PagePropertiesReportMacro report = gotoReportPage(3);

		assertThat(report.getColumnValues("Page title"), contains(propertiesPage.getTitle(), propertiesPage2.getTitle(), propertiesPage3.getTitle()));
		assertThat(report.getColumnValues(UMLAUT_A), contains("1","2","3"));
	}

	@Test
	public void nonEnglishHeadingParameter()
	{
		updatePropertyPage(makeDetailsMarkup(KOREAN_PROPERTY, KOREAN_VALUE, CHINESE_PROPERTY, CHINESE_VALUE));
		// With one argument, join returns KOREAN_PROPERTY unchanged, so only that heading is
		// passed to the report.
		updateReportPage(makeReportMarkup(label, null, null, "Page title", join(KOREAN_PROPERTY), null, null));

		PagePropertiesReportMacro report = gotoReportPage(3);

		assertThat(report.getColumnValues("Page title"), contains(propertiesPage.getTitle(), propertiesPage3.getTitle(), propertiesPage2.getTitle()));
		assertThat(report.getColumnValues(KOREAN_PROPERTY), hasItem(KOREAN_VALUE));
		// The Chinese property exists on the page, so its missing column shows that the heading
		// parameter limits the columns.
		assertThat(report.hasColumn(CHINESE_PROPERTY), is(false));
	}

	@Test
	public void reportReportsPropertyIgnoringNbspAndSpans()
	{
		final String property1 = "property1";
		final String value1 = "value1";
		final String value2 = "value2";
		final String value3 = "value3";
		final String nbsp = "&nbsp;";

		// Each page spells the key differently: with a trailing &nbsp;, wrapped in a span, or
		// plain.
		updatePropertyPage(makeDetailsMarkup(property1 + nbsp, value1));
		propertiesPage2 = updatePage(makeDetailsMarkup("<span>property1</span>", value2), propertiesPage2);
		propertiesPage3 = updatePage(makeDetailsMarkup(property1, value3), propertiesPage3);

		updateReportPage(makeReportMarkup(label, null, space.get().getKey(), null, property1, null, property1));

		PagePropertiesReportMacro report = gotoReportPage(3);

		assertThat(report.getColumnValues("Title"), contains(propertiesPage.getTitle(), propertiesPage2.getTitle(), propertiesPage3.getTitle()));
		// All three values must land under one plain property1 column, in page order.
		assertThat(report.getColumnValues(property1), contains(value1, value2, value3));
	}
}
