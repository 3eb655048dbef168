/*
 * A filter text field and a count label side by side; callers read typed text through
 * getFilterText and report row counts through countChanged.
 */
package com.obmenix.isxc.widgetutils.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A bar holding a single-line text for the search text and a label for the counts of rows.
 */
public class CustomViewerFilterBar extends Composite {
	private final StyledText filterText;

	private final Label countLabel;

	public CustomViewerFilterBar(Composite parent, int style) {
		super(parent, style);
		// Two columns: the text takes the spare width, the label only what its text needs.
		setLayout(new GridLayout(2, false));
		filterText = new StyledText(this, SWT.SINGLE | SWT.BORDER);
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		countLabel = new Label(this, SWT.NONE);
		countLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
	}

	/**
	 * @return the text in which the search text is typed
	 */
	public StyledText getFilterText() {
		return filterText;
	}

	/**
	 * Shows the counts as "filtered / total", followed by " (N hidden)" when N rows are hidden.
	 *
	 * @param filteredCount the number of rows shown
	 * @param hiddenCount the number of rows hidden apart from the text filter
	 * @param totalCount the number of all rows
	 */
	public void countChanged(int filteredCount, int hiddenCount, int totalCount) {
		String text = filteredCount + " / " + totalCount;
		// For example 2 shown, 1 hidden, 5 total gives "2 / 5 (1 hidden)".
		if (hiddenCount != 0) {
			text += " (" + hiddenCount + " hidden)";
		}
		countLabel.setText(text);
		// The label's width follows its text, so the bar is laid out again or longer counts would
		// be clipped.
		layout();
	}
}
