/*
 * Feeds search texts to one ISXCTextMatcherEditor behind a FilterList of four fruit rows and
 * checks which rows remain, covering AND, OR, NOT, a German keyword and the empty text.
 */
package com.obmenix.isxc.glazedlists;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;

import org.junit.Test;

public class ISXCTextMatcherEditorTest {
	private final ISXCTextMatcherEditor<String> editor = new ISXCTextMatcherEditor<String>(GlazedLists.toStringTextFilterator());
	private final FilterList<String> rows = new FilterList<String>(
			GlazedLists.eventListOf("Red apple", "Green apple", "Yellow banana", "Green pear"), editor);

	private void assertFiltered(String searchText, String... expected) {
		editor.setTextString(searchText);
		// Each call replaces the previous filter; the search text doubles as the failure message.
		assertEquals(searchText, Arrays.asList(expected), rows);
	}

	@Test
	public void keywordsCombineTerms() {
		assertFiltered("apple AND green", "Green apple");
		assertFiltered("banana OR pear", "Yellow banana", "Green pear");
		// NOT between terms acts as AND NOT: apple rows without green.
		assertFiltered("apple NOT green", "Red apple");
		assertFiltered("NOT apple", "Yellow banana", "Green pear");
		assertFiltered("apple AND NOT green", "Red apple");
		assertFiltered("banana OR NOT apple", "Yellow banana", "Green pear");
	}

	@Test
	public void germanKeywordIsTranslated() {
		assertFiltered("NICHT apple", "Yellow banana", "Green pear");
	}

	@Test
	public void emptyTextMatchesAllRows() {
		assertFiltered("apple", "Red apple", "Green apple");
		// Clearing after a filter brings back all four rows in source order.
		assertFiltered("", "Red apple", "Green apple", "Yellow banana", "Green pear");
	}
}
