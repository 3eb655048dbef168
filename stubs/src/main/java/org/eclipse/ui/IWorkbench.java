/*
 * Stand-in for the Eclipse workbench (org.eclipse.ui), the host program of an RCP app, which cannot
 * start outside one. Only the members this library calls.
 */
package org.eclipse.ui;

import org.eclipse.ui.progress.IProgressService;

public interface IWorkbench {
	IProgressService getProgressService();
}
