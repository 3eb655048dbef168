package com.obmenix.isxc.glazedlists;

import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.impl.filter.BoyerMooreCaseInsensitiveTextSearchStrategy;
import ca.odell.glazedlists.impl.filter.SearchTerm;
import ca.odell.glazedlists.impl.filter.TextMatchers;
import ca.odell.glazedlists.impl.filter.TextSearchStrategy;
import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import com.obmenix.isxc.widgetutils.views.FilterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns a search text with upper-case AND, OR and NOT keywords into matchers. The keyword patterns
 * are case-sensitive, so a lower-case "or" is ordinary text.
 */
public class ISXCTextMatcherEditor<E> extends AbstractMatcherEditor<E> {
    private TextFilterator<? super E> textFilterator;


    public ISXCTextMatcherEditor(TextFilterator<? super E> textFilterator) {
        this.textFilterator = textFilterator;
    }


    /**
     * An empty text matches everything, and a null text throws NullPointerException. Text of only
     * spaces is not empty, but every AND term then trims to empty and is skipped, so all items
     * match.
     */
    public void setTextString(String searchText) {

        if (searchText.isEmpty()) {
            fireMatchAll();
        } else {
            fireChanged(new ISXCTextMatcher(searchText));
        }
    }

    /**
     * A Matcher that matches items against a search text combining terms
     * with the AND, OR and NOT operators.
     *
     */
    public class ISXCTextMatcher implements Matcher<E> {
        private String searchText;

        public ISXCTextMatcher(String searchText) {
            this.searchText = searchText;
        }

        /**
         * The search text is parsed again for every item. OR binds loosest: "a OR b AND c" means
         * a, or both b and c.
         */
        @Override
        public boolean matches(E item) {

            boolean orResult = false;
            List<Boolean> andResults = new ArrayList<>();

            // Replace " NOT " with " AND NOT ", unless an AND or OR keyword already stands before it
            String searchTextReplaced = searchText.replaceAll("(?<!\\s|\\bAND|\\bOR)\\s+NOT\\s+", " AND NOT ");

            // Keywords need whitespace on both sides. For example, "x NOT y" becomes "x AND NOT
            // y", giving the AND terms "x" and "NOT y".
            List<String> orTerms = splitText(searchTextReplaced, "\\s+OR\\s+", 0);
            for (String orTerm : orTerms) {
                // Remove leading/trailing spaces
                orTerm = orTerm.trim();
                // Split by " AND "
                List<String> andTerms = splitText(orTerm, "\\s+AND\\s+", 0);
                // An OR branch whose AND terms are all empty stays true.
                boolean andResult = true;
                for (String andTerm : andTerms) {
                    andTerm = andTerm.trim();
                    if (andTerm.isEmpty()) continue; // Skip empty terms
                    SearchTerm<E>[] searchTerms = getSearchTerm(andTerm);

                    // Create a case-insensitive search strategy for each search term
                    TextSearchStrategy[] filterStrategies = new TextSearchStrategy[searchTerms.length];
                    for (int i = 0; i < searchTerms.length; i++) {
                        // Every term is matched case-insensitively, with no character
                        // normalization.
                        TextSearchStrategy strategy = new BoyerMooreCaseInsensitiveTextSearchStrategy();
                        strategy.setSubtext(searchTerms[i].getText());
                        filterStrategies[i] = strategy;
                    }

                    // Check the matches() function for the current item against the
                    // SearchTerms for this AND expression
                    andResult &= CustomTextMatcher.matches(new ArrayList<>(), textFilterator, searchTerms, filterStrategies, item);

                }
                andResults.add(andResult);
            }
            // Process andResults to see if there are any true values (OR operation)
            for (boolean andResult : andResults) {
                orResult |= andResult;
            }
            return orResult;
        }
}

    /**
     * Rewrites keywords into parse syntax, then removes all quotes so the text becomes one phrase.
     * For example, "NOT y" becomes " NOT y", then "\" -\"y", then "-y", and finally -"y", a
     * negated phrase. Likewise "a b" becomes the single phrase "a b".
     */
    private SearchTerm<E> [] getSearchTerm(String text){
        String filterTextEnglish = FilterUtils.convertToEnglish(text);
        // Prefix a space so that an operator at the start of the text is matched as well
        filterTextEnglish = " " + filterTextEnglish;
        String replaced = filterTextEnglish.replaceAll("\\s+AND\\s+", "\" +\"");
        replaced = replaced.replaceAll("\\s+NOT\\s+", "\" -\"");
        replaced = replaced.replaceAll("\\s+OR\\s+", "\" \"");
        // Strip the quotes and wrap the text as a single phrase, keeping a leading negation
        if (!filterTextEnglish.isEmpty()) {
            replaced = replaced.replaceAll("\"", "").trim();
            if (replaced.startsWith("-")) {
                // Convert the first negation to a proper format
                replaced = "-\"" + replaced.substring(1) + "\"";
            } else {
                // If there's no negation, wrap the entire term in quotes
                replaced = "\"" + replaced + "\"";
            }
         }
        return TextMatchers.parse(replaced);
    }

    /**
     * String.split drops trailing empty strings, so "a OR b OR " gives ["a", "b"]. The returned
     * list is fixed-size.
     */
    private List<String> splitText(String text, String splitter, int startIndex){
        return Arrays.asList(text.split(splitter));
    }
}
