package com.obmenix.isxc.glazedlists.contentproviders;

import ca.odell.glazedlists.TextFilterator;

import java.util.Collection;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Basic content provider for SWT table viewers enabling lazy evaluation.
 * <p>This class provides everything that is necessary to feed the table viewer and at the same time be able
 * to filter content.
 * <p>The filtering is done behind the scenes by using the feature provided by the Glazedlists library.
 * <p>To use the filtering functions the models (the rows of the table) need to provide their own matching rules. This
 * is done inside the subclasses.
 *
 * @param <E> the model class of the data to display in the table viewer
 */
public class GlazedListsContentProviderLazy<E> extends BaseGlazedListsContentProvider<E>  implements ILazyContentProvider {
		
	/**
	 * Standard constructor to instantiate a Content Provider supporting the use of GlazedLists filters with lazy evaluation.
	 * 
	 * @param textFilterator the textFilterator to use for filtering rows.
	 */
	public GlazedListsContentProviderLazy(TextFilterator<E> textFilterator) {
		super(textFilterator);
	}

	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput != null) {			
			this.viewer = (TableViewer) viewer;
		
			baseList.getReadWriteLock().writeLock().lock();
			baseList.clear();
			baseList.addAll((Collection<? extends E>) newInput);
			
			// tell the lazy table viewer how many items there are
			this.viewer.setItemCount(baseList.size());
			baseList.getReadWriteLock().writeLock().unlock();
		}
	}



	
	
	@Override
	public void updateElement(int index) {
		// The viewer may request indexes up to its item count, which can exceed the filtered size.
		// Such requests are ignored.
		if (index < filterList.size()) {
			Object elem = null;
			filterList.getReadWriteLock().readLock().lock();
			if (!filterList.isEmpty()) {
				elem = filterList.get(index);
			}
			filterList.getReadWriteLock().readLock().unlock();
			
			// No element was read, so the row is left unchanged.
			if (elem != null) {
				viewer.replace(elem, index);
			}
		}
	}
}
