/*
 * Implemented by a filter bar's parent composite, as the provider tests do.
 */
package com.obmenix.isxc.widgetutils.views;

/**
 * Notified after the content provider has processed a filtered list event.
 */
public interface ICustomViewerFilterBarNotify {
	void doFilterCompleteAction();
}
