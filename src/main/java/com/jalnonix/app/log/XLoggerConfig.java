/*
 * One global switch for XLogger output, false by default.
 */
package com.jalnonix.app.log;

public class XLoggerConfig {
	// Set from XInit.isDEBUG in XApplication.onCreate; XLogger writes only while it is true.
	public static boolean DEBUG = false;
}
