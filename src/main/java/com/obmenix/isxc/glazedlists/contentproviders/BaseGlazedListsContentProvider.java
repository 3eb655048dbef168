package com.obmenix.isxc.glazedlists.contentproviders;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.matchers.ThreadedMatcherEditor;

import com.obmenix.isxc.glazedlists.ISXCTextMatcherEditor;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.ICustomViewerFilterBarNotify;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * Base class of classes that provide content to an SWT table viewer
 * (extension of org.eclipse.jface.viewers.TableViewer).
 * <p>Inheriting classes provide everything that is necessary to feed the table viewer and at the same time be able
 * to filter content.
 * <p>The filtering is done behind the scenes by using the feature provided by the Glazedlists library.
 * <p>To use the filtering functions the models (the rows of the table) need to provide their own matching rules. This
 * is done inside the subclasses.
 *
 * @param <E> the model class of the data to display in the table viewer
 */
public abstract class BaseGlazedListsContentProvider <E> implements IContentProvider {
	/**
	 * Contains the data that is to be displayed in the table viewer reflecting the current filter.
	 */
	protected FilterList<E> filterList;
	
	/**
	 * Contains the data that is to be displayed in the table viewer specifically sorted by its comparator.
	 */
	protected SortedList<E> sortedList;
	
	/**
	 * The list which is filled by the data fed by the user.
	 */
	protected EventList<E> baseList;
	
	/**
	 * The table viewer using this content provider.
	 */
	protected TableViewer viewer;
	
	/**
	 * The matcher editor used for filtering the rows by text.
	 */
	private ISXCTextMatcherEditor<E> textMatcherEditor;
	
	/**
	 * The filter bar to display the number of filtered and total items.
	 */
	protected CustomViewerFilterBar filterBar;
	
	/**
	 * The recent search text, used to run the filter again on demand.
	 */
	private String filterText;
	
	/**
	 * The runnable which is executed after list events.
	 */
	private Runnable task;
	
	/**
	 * Interface to feedback the end of processing the filtered list events.
	 */
	protected ICustomViewerFilterBarNotify filterBarNotify = null;

	
	/**
	 * Standard constructor to instantiate a Content Provider supporting the use of GlazedLists filters.
	 * 
	 * @param textFilterator the textFilterator to use for filtering rows.
	 */
	public BaseGlazedListsContentProvider(TextFilterator<E> textFilterator) {
		// base list -> sorted list -> filter list
		baseList = GlazedLists.eventList(new HashSet<E>());
		// A null comparator leaves the rows in the order of the base list until setComparator
		// installs one.
		sortedList = new SortedList<E>(baseList, null);
		
		// The filter sits on top of the sorted list, so the rows handed to the viewer are both
		// sorted and text-filtered.
		filterList = new FilterList<E>(sortedList);
		
		textMatcherEditor = new ISXCTextMatcherEditor<E>(textFilterator);
		// ThreadedMatcherEditor delivers filter changes on its own thread, so filterList events
		// can arrive outside the UI thread.
		filterList.setMatcherEditor(new ThreadedMatcherEditor<E>(textMatcherEditor));
		
		task = new Runnable() {
			@Override
			public void run() {
				// The default task needs viewer, which is only set once a subclass receives a
				// non-null input in inputChanged.
				viewer.refresh();
				
			}
		};
	}

	
	/**
	 * Triggers an update of the filter list. This method is accessible to users of this class to feed the content
	 * provider with entries. 
	 * 
	 * @param elements the elements to show in the filter list
	 */
	public void triggerUpdate(Collection<E> elements) {
		// Elements are appended to the current content; unlike inputChanged, nothing is cleared
		// first.
		baseList.getReadWriteLock().writeLock().lock();
		baseList.addAll(elements);
		baseList.getReadWriteLock().writeLock().unlock();
	}
	

	/**
	 * Gets the current number of items in the filter list
	 * 
	 * @return the number of items in the filter list
	 */
	public int getFilteredAmount() {
		int size = -1;
		
		// The read lock keeps the size consistent with writers on other threads.
		filterList.getReadWriteLock().readLock().lock();
		size = filterList.size();
		filterList.getReadWriteLock().readLock().unlock();
		
		return size;
	}
	
	/**
	 * Gets the total number of items provided to the top base list.
	 * 
	 * @return the number of items
	 */
	public int getTotalAmount() {
		int size = -1;
		
		baseList.getReadWriteLock().readLock().lock();
		size = baseList.size();
		baseList.getReadWriteLock().readLock().unlock();
		
		return size;
	}
	
	
	/**
	 * Sets the text to be used for filtering the rows in the table viewer
	 * 
	 * @param filterText the filter text
	 */
	public void setText(String filterText) {
		setText(filterText, null);
	}
	
	
	/**
	 * Sets the text to be used for filtering the rows in the table viewer.
	 * 
	 * @param filterText the filter text
	 * @param eventType the event type (not evaluated)
	 */
	public void setText(String filterText, Integer eventType) {

		// A null text is ignored and the current filter stays. An empty string is passed through,
		// which clears the filter.
		if (filterText != null) {
			// remember the filter text for refilters after settings of comparators (to avoid loosing filters)
			this.filterText = filterText;
			textMatcherEditor.setTextString(filterText);
		}
	}
	
	/**
	 * If you feel the need to force a refilter after the setComparator you can call this
	 * method to run the matcher editor again
	 */
	public void forceRefilter() {
		// Has no effect until a non-null text has been set at least once.
		if (filterText != null) {
			textMatcherEditor.setTextString(filterText);
		}
	}


	/**
	 * Sets a comparator to sort the rows of the table viewer
	 * 
	 * @param comparator the comparator to use for sorting
	 */
	public void setComparator(final InvertableComparator<E> comparator) {
		
		// use progress service to display a busy cursor while sorting
		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		try {
			// busyCursorWhile runs the sort off the UI thread and shows a busy cursor meanwhile.
			// The resulting list events reach the UI through the asyncExec in
			// LocalListEventListener.
			progressService.busyCursorWhile(new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// The sort gives no measurable progress, so the amount of work is UNKNOWN.
					monitor.beginTask("Sorting...", IProgressMonitor.UNKNOWN);
					
					// lock the list while the comparator is changed
					sortedList.getReadWriteLock().writeLock().lock();
					sortedList.setComparator(comparator);
					sortedList.getReadWriteLock().writeLock().unlock();

				}
			});

			
		} catch (Exception e) {
			// A failed or interrupted sort is only logged, and the comparator may not have been
			// applied.
			Logger.getInstance().logError(null,e);
		}

	}


	/**
	 * Set the task that shall run on list change events
	 * 
	 * @param task the task as Runnable
	 */
	public void setDefaultListChangedTask(Runnable task) {
		// This replaces the default viewer.refresh(). The task runs on the UI thread between
		// saving and restoring the selection.
		this.task = task;
	}
	

	/**
	 * Sets the filter bar to use to display the number of filtered and total items.
	 * 
	 * @param filterBar the filter bar to use
	 */
	public void setFilterBar(CustomViewerFilterBar filterBar) {
		this.filterBar = filterBar;
		
		Composite parent = filterBar.getParent();
		// A parent that implements the notify interface is used by default. The two-argument
		// overloads replace it afterwards.
		if (parent instanceof ICustomViewerFilterBarNotify) {
			this.filterBarNotify = (ICustomViewerFilterBarNotify) parent;
		}
		// set modify listener
		filterBar.getFilterText().addModifyListener(new ModifyListener() {
			// Implement searching when the event occurs.
			private int searchCounter = 0;

			@Override
			public void modifyText(ModifyEvent e) {
				// The counter debounces typing. Each keystroke adds 1 and each timer subtracts 1
				// after 1000 ms, so only the timer of the last keystroke sees 0. For example,
				// three quick keystrokes count 3, 2, 1, 0, and the filter is applied once, one
				// second after the third.
				searchCounter++;
				// Create an artificial smart typing delay in order not to cause
				// lag with every character press.
				Display.getCurrent().timerExec(1000, new Runnable() {
					@Override
					public void run() {
						searchCounter = searchCounter - 1;
						if (searchCounter == 0) {
							// The timer fires later, so the viewer may not be set yet or may
							// already be disposed.
							if ((viewer == null) || (viewer.getControl() == null) || (viewer.getControl().isDisposed())) {
								return;
							}
							
							// This assumes the filter bar's text widget is a StyledText.
							String text = ((StyledText) e.widget).getText();

							// event type 0 for an empty text, 4 otherwise
							if (text.isEmpty()) {
								// setText does not evaluate the event type. An empty text is still
								// applied, so clearing the field removes the filter.
								setText(text, Integer.valueOf(0));
							} else {
								setText(text, Integer.valueOf(4));
							}
						}
					}
				});
			}
		});
			
		// Every call registers another modify listener and list listener, so a filter bar should
		// be set only once.
		filterList.addListEventListener(getEventListenerForFilterList());
	}
	
	
	/**
	 * @return EventListener for filter list.
	 */
	public ListEventListener<E> getEventListenerForFilterList() {
		// A new listener instance is returned on every call.
		return new LocalListEventListener();
	}
	
	
	/**
	 * @return filter list on GL.
	 */
	public FilterList<E> getTopList() {
		return filterList;
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}
	
	
	/**
	 * This is the listener for filtering. It is linked to the main list 
	 * and delegates list change and fires an asynchronous execution.
	 */
	public class LocalListEventListener implements ListEventListener<E> {
		@Override
		public void listChanged(ListEvent<E> listChanges) {
			// Events can come from the matcher thread or the sorting worker, so widget access is
			// deferred to the UI thread. One runnable is queued per event.
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					// The runnable runs later, so the control may be disposed by then. viewer must
					// already be set.
					if (!viewer.getControl().isDisposed()) {
						if (filterBar != null) {
							updateFilterCountLabel();
						}
						
						int style = viewer.getTable().getStyle();
						// Virtual tables fetch rows by index, so the item count must match the
						// filtered size. Otherwise rows are missing or requested beyond the list
						// end.
						if ((style & SWT.VIRTUAL) != 0) {
							// Make sure the virtual list has the correct amount of items
							int filteredAmount = getFilteredAmount();
							viewer.setItemCount(filteredAmount);
						}
						// remember the selection
						ISelection save = viewer.getSelection();
						// fire the update task
						task.run();
						// reposition the selection
						viewer.setSelection(save);
						
						if (filterBarNotify != null) {
							filterBarNotify.doFilterCompleteAction();
						}
					}
				}
			});
		}
	};
	
	
	/**
	 * Helper function to update the counter in the search bar (to display
	 * total number of items and current number of filtered items).
	 */
	protected void updateFilterCountLabel() {

		int filteredAmount = getFilteredAmount();
		int totalAmount = getTotalAmount();

		// Shows the text-filtered count against the count of all rows in the base list.
		filterBar.countChanged(filteredAmount, 0, totalAmount);
		
	}
}
