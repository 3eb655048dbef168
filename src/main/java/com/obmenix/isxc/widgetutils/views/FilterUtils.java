/*
 * Lets users type German search keywords in place of English ones.
 */
package com.obmenix.isxc.widgetutils.views;

/**
 * Helpers for the text of a filter bar.
 */
public class FilterUtils {

	/**
	 * Turns the German search keywords UND, ODER and NICHT into AND, OR and NOT. Only whole
	 * upper-case words are keywords; all other text stays as it is.
	 *
	 * @param text the search text
	 * @return the search text with English keywords
	 */
	public static String convertToEnglish(String text) {
		// Word edges are required, so "UNDO" and "und" stay; a null text throws
		// NullPointerException.
		return text.replaceAll("\\bUND\\b", "AND").replaceAll("\\bODER\\b", "OR").replaceAll("\\bNICHT\\b", "NOT");
	}
}
