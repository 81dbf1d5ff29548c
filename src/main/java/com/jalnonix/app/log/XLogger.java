/*
 * Info logging that stays silent unless XLoggerConfig.DEBUG is true.
 */
package com.jalnonix.app.log;

import android.util.Log;

public class XLogger {

	public static void i(String tag, String msg) {
		if (XLoggerConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
