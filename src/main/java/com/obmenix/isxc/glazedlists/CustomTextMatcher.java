package com.obmenix.isxc.glazedlists;

import ca.odell.glazedlists.TextFilterable;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.impl.filter.SearchTerm;
import ca.odell.glazedlists.impl.filter.TextMatcher;
import ca.odell.glazedlists.impl.filter.TextMatchers;
import ca.odell.glazedlists.impl.filter.TextSearchStrategy;
import ca.odell.glazedlists.matchers.SearchEngineTextMatcherEditor;
import ca.odell.glazedlists.matchers.TextMatcherEditor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Matches an element against parsed search terms. A value passes only when no required term fails,
 * no negated term matches, and either a term that is not negated matched or the first term is a
 * negation that did not match. With no terms at all it fails.
 */
public class CustomTextMatcher<E> extends TextMatcher<E>
{
    	// reference to the TextFilterator from which we retrieve filter Strings
        private final TextFilterator<? super E> filterator;
        // the SearchTerms against which elements are matched
        private final SearchTerm[] searchTerms;
        // the TextSearchStrategies, correlated to the SearchTerms for text find calls
        private final TextSearchStrategy[] filterStrategies;
        // the mode of matching: contains, starts with or regex
        private final int mode;
        // the strategy mode ~ either plain search strategy or a normalizing search strategy
        private final Object strategy;
        // the cached list of all filter Strings for an object
        private final List<String> filterStrings = new ArrayList<String>();
        // reflection method used to retrieve the filterStrings List from SearchTerm
        private static Method getFieldFilterStringsMethod;
        
        // determine the reflection method used to return the filter strings from a field to which a search term is applied
        static {
                final Class<?> searchTermClass = SearchTerm.class;
                try {
                          searchTermClass.getDeclaredMethods();
                          // getDeclaredMethod looks only at methods declared on SearchTerm itself.
                          // If the lookup fails, the trace is printed and the field stays null.
                          getFieldFilterStringsMethod = searchTermClass.getDeclaredMethod("getFieldFilterStrings");
                          // the method is package-private, so it must be made accessible to be invoked
                          getFieldFilterStringsMethod.setAccessible(true);
                } catch (Exception e) {
                          e.printStackTrace();
                }
        }
        
        /**
         * Create a {@link TextMatcher} that evaluates every input on the basis of the supplied criteria.
         *
         * @param searchTerms an array of {@link SearchTerm}s which specify fields and the corresponding values to
         *      filter over.
         * @param filterator a {@link TextFilterator} that will be used to extract strings for matching.
         * @param mode the filtering mode, one of {@link TextMatcherEditor#STARTS_WITH},
         *      {@link TextMatcherEditor#CONTAINS} or {@link TextMatcherEditor#REGULAR_EXPRESSION}.
         * @param strategy the text search strategy, one of {@link TextMatcherEditor#IDENTICAL_STRATEGY} or
         *      {@link TextMatcherEditor#NORMALIZED_STRATEGY}.
         */
        public CustomTextMatcher(SearchTerm[] searchTerms, TextFilterator<? super E> filterator, int mode, Object strategy)
        {
                // do super ~ this sets up base class variables
                super (searchTerms, filterator, mode, strategy);
                // regular expression matching based patterns do not support normalized matching
                if((mode == TextMatcherEditor.REGULAR_EXPRESSION) && (strategy == TextMatcherEditor.NORMALIZED_STRATEGY)) {
                          throw new IllegalArgumentException("TextMatcher does not support normalized character matching with Regular Expressions");
                }
                this.filterator = filterator;
                // normalize the SearchTerms
                this.searchTerms = TextMatchers.normalizeSearchTerms(searchTerms, (TextSearchStrategy.Factory)strategy);
                this.mode = mode;
                this.strategy = strategy;
                // create a TextSearchStrategy matched to each SearchTerm
                filterStrategies = new TextSearchStrategy[this.searchTerms.length];
                for(int i = 0; i < this.searchTerms.length; i++) {
                          // filterStrategies[i] pairs with this.searchTerms[i], so both arrays
                          // share one index. The strategy must be a TextSearchStrategy.Factory, or
                          // the cast throws ClassCastException.
                          filterStrategies[i] = selectTextSearchStrategy(this.searchTerms[i], mode, (TextSearchStrategy.Factory)strategy);
                }
        }

        /**
         * Return a TextSearchStrategy created by the given factory for the text of the search term.
         *
         * @param filter the search term whose text is searched for
         * @param mode the matching mode from TextMatcherEditor
         * @param strategy the factory that creates the TextSearchStrategy
         */
        private static TextSearchStrategy selectTextSearchStrategy(SearchTerm filter, int mode, TextSearchStrategy.Factory strategy) {
                // create the strategy and set the subtext
                TextSearchStrategy result = strategy.create(mode, filter.getText());
                result.setSubtext(filter.getText());
                return result;
        }

        /**
         * Return the boolean that indicates allow this incoming value.
         */
        @Override
        public boolean matches(E value) {
                // The instance's filterStrings list is reused as scratch space and overwritten on
                // every call.
                return matches(filterStrings, filterator, searchTerms, filterStrategies, value);
        }

        /**
         * searchTerms and filterStrategies are parallel arrays, and the loop runs over
         * filterStrategies, so searchTerms needs at least as many entries. filterStrings is
         * cleared and refilled here. With a null filterator the value must implement
         * TextFilterable, or the cast throws ClassCastException.
         */
        public static <E> boolean matches(List<String> filterStrings, TextFilterator<? super E> filterator, SearchTerm<E>[] searchTerms, TextSearchStrategy[] filterStrategies, E value) {
                // cache whether or not the filter Strings have been populated
                boolean filterStringsPopulated = false;
                // replacement for the "value" variable to determine whether or not the filter has allowed the object
                boolean returnValue = false;
                // Drops to false once a required term finds no match. returnValue separately
                // records whether any required or optional term matched.
                boolean returnValueRequired = true;
                // look through each search term
                termLoop:
                for(int f = 0; f < filterStrategies.length; f++) {

                          // for matching against fields, allow each field filterator to filter the value and then perform matching
                          TextSearchStrategy textSearchStrategy = filterStrategies[f];
                          final SearchTerm<E> searchTerm = searchTerms[f];
                          final SearchEngineTextMatcherEditor.Field searchTermField = searchTerm.getField();
                          // the field's list or the whole-object strings
                          List<String> strings;

                          if(searchTermField != null) {
                                    // truly horrible reflection code...
                                    try {
                                    // The returned list belongs to the search term and is cleared
                                    // and refilled for each value, so strings from a previous
                                    // element do not carry over.
                                    strings = (List<String>) getFieldFilterStringsMethod.invoke(searchTerm);
                                       }
                                    catch (Exception e) {
                                    e.printStackTrace();
                                    // a list of our own, so the field's strings can still be collected
                                    strings = new ArrayList<String>();
                                       }
                                    strings.clear();
                          searchTermField.getTextFilterator().getFilterStrings(strings, value);
                          // for matching against the whole object, filter the object only if it is the first field filter
                          } else {
                                    // Whole-object strings are fetched at most once per call and
                                    // shared by every term without a field.
                                    if(!filterStringsPopulated) {
                                              filterStrings.clear();
                                              if(filterator == null) ((TextFilterable)value).getFilterStrings(filterStrings);
                                              else filterator.getFilterStrings(filterStrings, value);
                                              filterStringsPopulated = true;
                                    }
                                    strings = filterStrings;
                          }

                          // find the first non-null String's index in filterStrings, if any
                          if(!searchTerm.isNegated()) {
                          if(searchTerm.isRequired()){
                                    int n = strings.size();
                                    for(int i = 0; i < n; i++) {
                                                Object filterString = strings.get(i);
                                              // Null filter strings are skipped and never count as
                                              // a match.
                                              if(filterString != null) {
                                                         // indexOf returns -1 when the term text is absent
                                                         // from the string.
                                                         if(textSearchStrategy.indexOf(filterString.toString()) != -1) {
                                                      returnValue |= true;
                                                      // a required term matched, go on with the next search term
                                                      continue termLoop;
                                              }}}
                          // Reached only when no string contained the required term. Breaking out
                          // makes the whole call return false.
                          returnValueRequired &= false;
                          break;
                                    } else {
                                              // An optional term needs one hit in any string, and
                                              // further strings are not searched.
                                              for (int i = 0, n = strings.size(); i < n; i++) {
                                                    Object filterString = strings.get(i);
                                                    if(filterString != null) {
                                                      if(textSearchStrategy.indexOf(filterString.toString()) != -1) {
                                                     returnValue |= true;
                                                     break;
                                              }}}}} else {
                                                // if any filterString allows this result, it doesn't get through the filter
                                                for (int i = 0, n = strings.size(); i < n; i++) {
                                                          Object filterString = strings.get(i);
                                                         if(filterString != null) {
                                                          // A hit on a negated term rejects the value at once,
                                                          // whatever the other terms gave.
                                                          if(textSearchStrategy.indexOf(filterString.toString()) != -1) {
                                                                        return false;
                                                         }}}
                                                         // as a special case, allow exclusions to allow any possible value
                                                        if(f == 0) returnValue |= true;
                          }
                }
                // allow if there's no filter or if the text matched against it
                return returnValueRequired && returnValue;
        }
}
