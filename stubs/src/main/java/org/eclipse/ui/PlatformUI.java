/*
 * Stand-in for the Eclipse workbench (org.eclipse.ui), the host program of an RCP app, which cannot
 * start outside one. Only the members this library calls.
 */
package org.eclipse.ui;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.progress.IProgressService;

public final class PlatformUI {
	private static final IWorkbench WORKBENCH = new IWorkbench() {
		// Runs on the caller's thread; Eclipse's service forks a non-UI thread.
		private final IProgressService progressService = runnable -> runnable.run(new NullProgressMonitor());

		@Override
		public IProgressService getProgressService() {
			return progressService;
		}
	};

	private PlatformUI() {
	}

	public static IWorkbench getWorkbench() {
		return WORKBENCH;
	}
}
