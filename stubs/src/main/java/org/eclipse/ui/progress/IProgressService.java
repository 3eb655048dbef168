/*
 * Stand-in for the Eclipse workbench (org.eclipse.ui), the host program of an RCP app, which cannot
 * start outside one. Only the members this library calls.
 */
package org.eclipse.ui.progress;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableWithProgress;

public interface IProgressService {
	/**
	 * Runs the runnable at once on the calling thread, with a NullProgressMonitor.
	 */
	void busyCursorWhile(IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException;
}
