/*
 * Opens a window with a filter bar above a one-column table of fruit names, filtered by their
 * toString text and sorted by clicking the column header, and runs the SWT event loop until the
 * window is closed.
 */
package com.obmenix.isxc.glazedlists.example;

import java.util.Arrays;
import java.util.Comparator;

import ca.odell.glazedlists.GlazedLists;

import com.obmenix.isxc.glazedlists.contentproviders.GlazedListsContentProvider;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Example: a filter bar over a table of fruits. Type for example "apple NOT green" into the bar;
 * click the column header to sort, and again to reverse the order.
 */
public class ContentProviderExample {

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Filter bar example");
		shell.setLayout(new GridLayout());

		CustomViewerFilterBar filterBar = new CustomViewerFilterBar(shell, SWT.NONE);
		// The bar keeps its height and stretches sideways; the table fills the rest.
		filterBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		TableViewer viewer = new TableViewer(shell, SWT.BORDER | SWT.FULL_SELECTION);
		viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.getTable().setHeaderVisible(true);
		TableColumn column = new TableColumn(viewer.getTable(), SWT.NONE);
		column.setText("Fruit");
		column.setWidth(300);

		GlazedListsContentProvider<String> provider = new GlazedListsContentProvider<String>(GlazedLists.toStringTextFilterator());
		viewer.setContentProvider(provider);
		provider.setFilterBar(filterBar);

		InvertableComparator<String> comparator = new InvertableComparator<String>(Comparator.naturalOrder());
		// The first click only marks the column and sorts ascending; a later click on the now
		// sorted column inverts first. setComparator is called every time to make the provider
		// sort again.
		column.addListener(SWT.Selection, event -> {
			if (viewer.getTable().getSortColumn() == column) {
				comparator.invert();
			}
			viewer.getTable().setSortColumn(column);
			provider.setComparator(comparator);
		});

		// Twelve rows; typing "apple" leaves Red, Green and Golden apple.
		viewer.setInput(Arrays.asList("Red apple", "Green apple", "Yellow banana", "Green pear", "Red cherry",
				"Green grape", "Purple plum", "Orange orange", "Yellow lemon", "Green lime", "Red strawberry",
				"Golden apple"));

		shell.setSize(400, 450);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Disposed only after the loop ends, once the shell is closed.
		display.dispose();
	}
}
