package com.obmenix.isxc.glazedlists.contentproviders;

import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.ICustomViewerFilterBarNotify;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;

/**
 * This class provides everything that is necessary to feed the table viewer and at the same time be able
 * to filter on its own based on the specified page and the number of items per page.
 * 
 * Therefore, it extends the GlazedListsContentProvider subclass.
 * <p>The general filtering is done behind the scenes by using the feature provided by the Glazedlists library.
 * <p>To use the filtering functions the models (the rows of the table) need to provide their own matching rules. This
 * is done inside the subclasses.
 *
 * The page filtering takes place on the pageFilterList which in turn filters the
 * list filterList (with the textFilterString)
 *
 * @param <E> the model class of the data to display in the table viewer
 */
public class PageableGlazedListsContentProvider <E> extends GlazedListsContentProvider<E> {
	
	private FilterList<E> pageFilterList;
	private int itemsPerPage;
	
	private PageMatcherEditor matcherEditor;
	
	// task to be executed for updating the page control elements
    private Runnable pageControlUpdateRunnable;
	
	/**
	 * Standard constructor to instantiate a Content Provider supporting the use of pager filtering on top of the filtering functions provided by GL.
	 * 
	 * @param textFilterator the textFilterator to use for filtering rows.
	 * @param itemsPerPage the number of items per page
	 */
	public PageableGlazedListsContentProvider(TextFilterator<E> textFilterator, int itemsPerPage) {
		super(textFilterator);
				
		this.itemsPerPage = itemsPerPage;

		// The chain is base list, sorted list, text filter, then page filter. Paging applies to
		// text-filtered rows.
		this.pageFilterList = new FilterList<E>(filterList);
		
		matcherEditor = new PageMatcherEditor();
		pageFilterList.setMatcherEditor(matcherEditor);
		
		// initial page
		matcherEditor.setPage(1);
		
		// add a list event listener to the pageFilterList because its changes actually effect the table view
		pageFilterList.addListEventListener(new PageListEventListener());
		
		// Initialise the runnable for updating the page control elements
		pageControlUpdateRunnable = null;
	}

	
	/**
	 * Sets a runnable task to be run during the update of the page controls
	 * 
	 * @param runnable the task to be run
	 */
	public void setPageControlUpdateRunnable(Runnable runnable) {
		pageControlUpdateRunnable = runnable;
	}
	
	/**
	 * @return page filter list on GL.
	 */
	@Override
	public FilterList<E> getTopList() {
		// Callers get the paged list, the last link of the chain.
		return pageFilterList;
	}
	

	/**
	 * Gets the current number of items in the page filter list
	 * 
	 * @return the number of items in the page filter list
	 */
	private int getPageFilteredAmount() {
		int size = -1;
		
		pageFilterList.getReadWriteLock().readLock().lock();
		size = pageFilterList.size();
		pageFilterList.getReadWriteLock().readLock().unlock();
		
		return size;
	}

	
	/* (non-Javadoc)
	 * @see com.obmenix.isxc.glazedlists.contentproviders.GlazedListsContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			
			// lock and read list
			pageFilterList.getReadWriteLock().readLock().lock();
			// Only the rows of the current page are given to the viewer.
			Object[] result = pageFilterList.toArray(new Object[0]);
			pageFilterList.getReadWriteLock().readLock().unlock();
			
			return result;
		}
		return new Object[0];
	}

	
	/**
	 * Sets the page to display
	 * 
	 * @param page the number of the page to display
	 */
	public void setPage(int page) {
		matcherEditor.setPage(page);
	}


	/* (non-Javadoc)
	 * @see com.obmenix.isxc.glazedlists.contentproviders.GlazedListsContentProvider#setFilterBar(com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar, com.obmenix.isxc.widgetutils.views.ICustomViewerFilterBarNotify)
	 */
	@Override
	public void setFilterBar(CustomViewerFilterBar filterBar, ICustomViewerFilterBarNotify filterBarNotify) {
		super.setFilterBar(filterBar);
		this.filterBarNotify = filterBarNotify;
	}


	/**
	 * Internal class to set the new page matcher on the paged filterList.
	 */
	private class PageMatcherEditor extends AbstractMatcherEditor<E> {

		/**
		 * This method creates a new instance of the PageMatcher class and fires an
		 * ConstraintChange to the AbstractMatcherEditor causing the pageFilterList
		 * to filter on one of the Matchers of the PageMatcher class
		 * 
		 * @param page the index of the page to display
		 */
		void setPage(int page) {
			// Example: 20 items per page and page 3 give start 40 and end 60. With 50 filtered
			// rows, end is clamped to 50, so rows 40 to 49 are shown. A page below 1 gives a
			// negative start, which subList rejects.
			int startIndex = itemsPerPage * (page - 1);
			int endIndex = startIndex + itemsPerPage;

			filterList.getReadWriteLock().readLock().lock();
			int totalAmount = filterList.size();
			filterList.getReadWriteLock().readLock().unlock();

			if (endIndex > totalAmount) {
				endIndex = totalAmount;
			}
			// A start beyond the last row falls back to the first page.
			if (startIndex > totalAmount) {
				startIndex = 0;
				endIndex = Math.min(itemsPerPage, totalAmount);
			}

			// The page is taken once from the current filtered list. A later text filter change
			// does not recompute it; the page list keeps only those stored elements still present.
			List<E> sublist = filterList.subList(startIndex, endIndex);

			this.fireChanged(new PageMatcher(sublist));
		}

	}
	
	
	/**
	 * The matcher definition basically checking the presence of an element in the set of items to display.
	 */
	public class PageMatcher implements Matcher<E> {
		/**
		 * The set of items to display.
		 */
		private Set<E> items = new HashSet<E>();
		
		/**
		 * The constructor to instantiate the matcher with a set of items it should match against.
		 * 
		 * @param items the items to match
		 */
		public PageMatcher(List<E> items) {
			// The page is copied into a set, so later list changes do not alter it. Matching uses
			// equals and hashCode, so an element equal to one on the page also matches elsewhere
			// in the list.
			this.items.addAll(items);
		}

		@Override
		public boolean matches(E item) {
			return items.contains(item);
		}
	}
	
	
	@Override
	protected void updateFilterCountLabel() {

		int filteredAmount = getPageFilteredAmount();
		// In paged mode, the shown count is the rows on the page and the total is the
		// text-filtered size.
		int totalAmount = getFilteredAmount();

		filterBar.countChanged(filteredAmount, 0, totalAmount);
		
		
	}
	
	/**
	 * This listener runs the necessary tasks for updating the widgets accompanyingly.
	 */
	public class PageListEventListener implements ListEventListener<E> {
		
		@Override
		public void listChanged(ListEvent<E> listChanges) {

			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					// The refresh happens first so the counters and page controls run after the
					// table shows the new page. The completion notification comes last.
					if (!viewer.getControl().isDisposed()) {
						viewer.refresh();

						if (filterBar != null) {
							updateFilterCountLabel();
						}

						// update the page's controls
						if (pageControlUpdateRunnable != null) {
							pageControlUpdateRunnable.run();
						}
						
						if (filterBarNotify != null) {
							filterBarNotify.doFilterCompleteAction();
						}
					}
				}
			});
		}
	};

}
