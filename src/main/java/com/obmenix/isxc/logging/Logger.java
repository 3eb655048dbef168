/*
 * Gives the application one shared logger that passes errors and their throwables to the
 * java.util.logging logger com.obmenix.isxc, whose handlers and level decide their output.
 */
package com.obmenix.isxc.logging;

import java.util.logging.Level;

/**
 * The application's logger, a singleton writing through java.util.logging.
 */
public class Logger {
	/**
	 * Built when the class loads, so getInstance needs no locking.
	 */
	private static final Logger INSTANCE = new Logger();

	private final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("com.obmenix.isxc");

	private Logger() {
	}

	/**
	 * @return the single instance of the logger
	 */
	public static Logger getInstance() {
		return INSTANCE;
	}

	/**
	 * Logs an error at SEVERE.
	 *
	 * @param message the message, may be null
	 * @param error the throwable that caused the error
	 */
	public void logError(String message, Throwable error) {
		logger.log(Level.SEVERE, message, error);
	}
}
