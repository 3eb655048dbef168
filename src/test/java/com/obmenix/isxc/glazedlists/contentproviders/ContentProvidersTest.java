/*
 * Drives the three content providers through a real SWT table and filter bar, typing filter text,
 * sorting, appending rows and paging. Each test builds its own shell through show and closeShell
 * disposes it; one Display serves the class. Provider updates reach the table through the event
 * loop, so checks poll with waitFor.
 */
package com.obmenix.isxc.glazedlists.contentproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import ca.odell.glazedlists.GlazedLists;

import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.ICustomViewerFilterBarNotify;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives each content provider as a caller does, on a real SWT display (run under Xvfb).
 */
public class ContentProvidersTest {
	private static final List<String> ROWS = Arrays.asList("Red apple", "Green apple", "Yellow banana", "Green pear", "Green kiwi");

	/**
	 * Created on the test thread, which thereby becomes the UI thread every widget call must use.
	 */
	private static Display display;

	private Shell shell;

	private CustomViewerFilterBar bar;

	/**
	 * Counts doFilterCompleteAction calls; JUnit makes a fresh instance per test, which resets it.
	 */
	private int notified = 0;

	@BeforeClass
	public static void createDisplay() {
		display = new Display();
	}

	@AfterClass
	public static void disposeDisplay() {
		display.dispose();
	}

	@After
	public void closeShell() {
		shell.dispose();
	}

	private class NotifyComposite extends Composite implements ICustomViewerFilterBarNotify {
		NotifyComposite(Composite parent) {
			super(parent, SWT.NONE);
		}

		@Override
		public void doFilterCompleteAction() {
			notified++;
		}
	}

	private TableViewer show(BaseGlazedListsContentProvider<String> provider, int style) {
		shell = new Shell(display);
		bar = new CustomViewerFilterBar(new NotifyComposite(shell), SWT.NONE);
		TableViewer viewer = new TableViewer(shell, style);
		viewer.setContentProvider(provider);
		provider.setFilterBar(bar);
		viewer.setInput(ROWS);
		return viewer;
	}

	/** Runs the event loop until the condition holds, failing after ten seconds. */
	private void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// readAndDispatch runs pending events, including posted updates; when idle it naps 10
			// ms instead of display.sleep, which could block past the deadline.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	private void waitForRows(TableViewer viewer, String... rows) {
		waitFor(Arrays.toString(rows), () -> {
			List<String> shown = new ArrayList<String>();
			for (TableItem item : viewer.getTable().getItems()) {
				shown.add(item.getText());
			}
			return shown.equals(Arrays.asList(rows));
		});
	}

	private void waitForCount(String count) {
		waitFor("count " + count, () -> {
			for (Control child : bar.getChildren()) {
				// The bar's only Label is the count label; its other child is the StyledText.
				if (child instanceof Label && count.equals(((Label) child).getText())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void plainProviderFiltersSortsAndAppends() {
		GlazedListsContentProvider<String> provider = new GlazedListsContentProvider<String>(GlazedLists.toStringTextFilterator());
		TableViewer viewer = show(provider, SWT.NONE);
		waitForRows(viewer, ROWS.toArray(new String[0]));

		bar.getFilterText().setText("apple");
		waitForRows(viewer, "Red apple", "Green apple");
		// 2 of 5 rows pass and none are hidden, so no suffix.
		waitForCount("2 / 5");
		assertTrue(notified > 0);

		InvertableComparator<String> comparator = new InvertableComparator<String>(Comparator.naturalOrder());
		provider.setComparator(comparator);
		// Natural order puts "Green apple" before "Red apple".
		waitForRows(viewer, "Green apple", "Red apple");
		comparator.invert();
		// The same inverted comparator is handed over again so the provider sorts anew.
		provider.setComparator(comparator);
		waitForRows(viewer, "Red apple", "Green apple");

		provider.triggerUpdate(Arrays.asList("Pink apple", "Blue plum"));
		// Two rows appended to five make 7; "Pink apple" passes and sorts between Red and Green in
		// inverted order, "Blue plum" does not.
		waitForRows(viewer, "Red apple", "Pink apple", "Green apple");
		waitForCount("3 / 7");
	}

	@Test
	public void lazyProviderFollowsTheFilter() {
		GlazedListsContentProviderLazy<String> provider = new GlazedListsContentProviderLazy<String>(GlazedLists.toStringTextFilterator());
		TableViewer viewer = show(provider, SWT.VIRTUAL);
		// The virtual table's item count is checked right after setInput, with no waiting.
		assertEquals(ROWS.size(), viewer.getTable().getItemCount());

		provider.setText("green");
		// "green" matches case-insensitively in three rows.
		waitFor("three items", () -> viewer.getTable().getItemCount() == 3);
		waitForRows(viewer, "Green apple", "Green pear", "Green kiwi");
	}

	@Test
	public void pageableProviderShowsPagesOfTheFilteredRows() {
		// Two rows per page; five rows give pages 1: Red, Green apple; 2: Yellow banana, Green
		// pear; 3: Green kiwi.
		PageableGlazedListsContentProvider<String> provider = new PageableGlazedListsContentProvider<String>(GlazedLists.toStringTextFilterator(), 2);
		int[] pageUpdates = {0};
		provider.setPageControlUpdateRunnable(() -> pageUpdates[0]++);
		TableViewer viewer = show(provider, SWT.NONE);

		provider.setPage(1);
		waitForRows(viewer, "Red apple", "Green apple");
		provider.setPage(3);
		waitForRows(viewer, "Green kiwi");

		provider.setText("green");
		// Waits for the filter so the page number below refers to the three green rows: page 2
		// holds only Green kiwi, counted as 1 / 3.
		waitFor("the filter", () -> provider.getFilteredAmount() == 3);
		provider.setPage(2);
		waitForRows(viewer, "Green kiwi");
		waitForCount("1 / 3");
		assertTrue(pageUpdates[0] > 0);

		// The rows below show the green filter still applies after a null text: page 1 holds Green
		// apple and Green pear, counted 2 / 3.
		provider.setText(null);
		provider.setPage(1);
		waitForRows(viewer, "Green apple", "Green pear");
		waitForCount("2 / 3");
	}
}
