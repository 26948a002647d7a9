/*
 * Holds a single static java.util.logging logger; every call to get returns that same instance.
 */
package com.ibm.workplace.notes.sharednotescontent;

import java.util.logging.Logger;

/**
 * The plugin's one logger.
 */
public class SharednotescontentLogger {

	private static final Logger LOGGER = Logger.getLogger("com.ibm.workplace.notes.sharednotescontent");

	public static Logger get() {
		return LOGGER;
	}
}
