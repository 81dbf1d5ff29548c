/*
 * Subclasses, usually anonymous, override the two empty hooks.
 */
package com.jalnonix.app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Background task: creating one starts it. doThread runs on a new worker thread, then onSuccess
 * runs on the main thread.
 */
public class XTaskHelper {

	public XTaskHelper() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread starts inside this constructor, so a subclass's own fields may not be
				// set yet when this runs; an exception here ends the worker, and onSuccess is
				// never posted.
				doThread();
				handler.post(new Runnable() {
					@Override
					public void run() {
						onSuccess();
					}
				});
			}
		}).start();
	}

	// 后台线程
	public void doThread() {
	}

	// 主线程
	public void onSuccess() {
	}
}
