package com.obmenix.isxc.glazedlists.contentproviders;

import ca.odell.glazedlists.TextFilterator;

import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.ICustomViewerFilterBarNotify;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Basic content provider for SWT table viewers.
 * <p>This class provides everything that is necessary to feed the table viewer and at the same time be able
 * to filter content.
 * <p>The filtering is done behind the scenes by using the feature provided by the Glazedlists library.
 * <p>To use the filtering functions the models (the rows of the table) need to provide their own matching rules. This
 * is done inside the subclasses.
 *
 * @param <E> the model class of the data to display in the table viewer
 */
public class GlazedListsContentProvider<E> extends BaseGlazedListsContentProvider<E> implements IStructuredContentProvider {
	
	/**
	 * Standard constructor to instantiate a Content Provider supporting the use of GlazedLists filters.
	 * 
	 * @param textFilterator the textFilterator to use for filtering rows.
	 */
	public GlazedListsContentProvider(TextFilterator<E> textFilterator) {
		super(textFilterator);
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The rows come from the sorted and filtered list loaded in inputChanged, not from the
		// input object itself. Any other input type gives no rows.
		if (inputElement instanceof Collection) {
			filterList.getReadWriteLock().readLock().lock();
			// Copying into an array under the read lock gives the viewer a snapshot of the list.
			Object[] result = filterList.toArray(new Object[0]);
			filterList.getReadWriteLock().readLock().unlock();
			return result;
		}
		return new Object[0];
	}
	
	
	/**
	 * Gets a sublist of the filterlist
	 * 
	 * @param fromIndex starting point of sublist
	 * @param toIndex end point of sublist
	 * @return part of the filterlist model
	 */
	public List<E> getSublist(int fromIndex, int toIndex) {
		List<E> retlist = Collections.emptyList();
		
		// lock and read list
		filterList.getReadWriteLock().readLock().lock();
		// subList returns a view backed by filterList, not a copy. fromIndex is inclusive and
		// toIndex is exclusive, and both must lie within the filtered size.
		retlist = filterList.subList(fromIndex, toIndex);
		filterList.getReadWriteLock().readLock().unlock();
		
		return retlist;
	}


	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// A null input is ignored, so the previous rows and viewer are kept. Otherwise the viewer
		// must be a TableViewer and the input a Collection.
		if (newInput != null) {
			this.viewer = (TableViewer) viewer;
			
			baseList.getReadWriteLock().writeLock().lock();
			// Clearing before adding replaces the content completely. The changes propagate
			// through the sorted and filter lists as list events.
			baseList.clear();
			baseList.addAll((Collection<? extends E>) newInput);
			baseList.getReadWriteLock().writeLock().unlock();
		}
	}


	/**
	 * Sets the filter bar to use to display the number of filtered and total items.
	 * This has been extended to allow a particular notify strategy.
	 * 
	 * @param filterBar the filter bar to use
	 * @param filterBarNotify the interface providing the notifications after the filtered event list has been processed
	 */
	public void setFilterBar(CustomViewerFilterBar filterBar, ICustomViewerFilterBarNotify filterBarNotify) {
		// super runs first because it may pick up the parent as the notify target. The explicit
		// argument then overrides it, even when it is null.
		super.setFilterBar(filterBar);
		this.filterBarNotify = filterBarNotify;
	}
}
