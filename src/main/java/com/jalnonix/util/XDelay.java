/*
 * Runs doThread once after minsecond milliseconds, on a Handler bound to the constructing thread's
 * Looper.
 */
package com.jalnonix.util;

import android.os.Handler;

public abstract class XDelay {
	public XDelay(int minsecond) {
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				doThread();
			}
		}, minsecond);
	}

	public void doThread() {
	}
}
