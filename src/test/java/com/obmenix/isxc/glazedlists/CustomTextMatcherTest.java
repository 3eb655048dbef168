/*
 * Checks CustomTextMatcher on search terms parsed by Glazed Lists: every required (+) term must be
 * found in the row, and a field term (name:value) looks only in the text its field extracts.
 */
package com.obmenix.isxc.glazedlists;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.impl.filter.TextMatchers;
import ca.odell.glazedlists.matchers.SearchEngineTextMatcherEditor;
import ca.odell.glazedlists.matchers.TextMatcherEditor;

import org.junit.Test;

public class CustomTextMatcherTest {
	private final TextFilterator<String> filterator = GlazedLists.toStringTextFilterator();

	@Test
	public void requiredTermsThatAreFoundMatch() {
		CustomTextMatcher<String> matcher = new CustomTextMatcher<String>(TextMatchers.parse("+red +apple"), filterator,
				TextMatcherEditor.CONTAINS, TextMatcherEditor.IDENTICAL_STRATEGY);

		// Matching ignores case: "red" is found in "Red".
		assertTrue(matcher.matches("Red apple"));
		assertFalse(matcher.matches("Green apple"));
	}

	@Test
	public void fieldTermsMatchTheFieldsText() {
		// rows "name/color"; the field "color" reads the part after the slash
		SearchEngineTextMatcherEditor.Field<String> color = new SearchEngineTextMatcherEditor.Field<String>("color",
				(baseList, row) -> baseList.add(row.split("/")[1]));
		CustomTextMatcher<String> matcher = new CustomTextMatcher<String>(
				TextMatchers.parse("color:red", Collections.singleton(color)), filterator,
				TextMatcherEditor.CONTAINS, TextMatcherEditor.IDENTICAL_STRATEGY);

		assertTrue(matcher.matches("apple/red"));
		// red appears only in the name part; the color part, green, lacks it.
		assertFalse(matcher.matches("red apple/green"));
	}
}
