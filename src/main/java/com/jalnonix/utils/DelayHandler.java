/*
 * Posts one call to doThread after the delay given to the constructor, on the constructing
 * thread's looper.
 */
package com.jalnonix.utils;

import android.os.Handler;

public abstract class DelayHandler {
	public void doThread() {

	}

	public DelayHandler(int minsecond) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doThread();
			}
		}, minsecond);
	}
}
