/*
 * Drives periodic work by reposting one Runnable on a main-looper Handler; running decides whether
 * each tick schedules the next.
 */
package com.jalnonix.app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timer on the main thread: after start(), onTick runs once after delay ms and then every
 * period ms until stop().
 */
public class XTimeUp {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int delay;
	private final int period;
	private boolean running = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			onTick();
			// onTick may have called stop().
			if (running) {
				// For delay 1000 and period 500, ticks fall near 1000, 1500 and 2000 ms; the
				// period counts from the end of onTick, so slow ticks drift later.
				handler.postDelayed(this, period);
			}
		}
	};

	public XTimeUp(int delay, int period) {
		this.delay = delay;
		this.period = period;
	}

	public void onTick() {
	}

	public void start() {
		running = true;
		handler.postDelayed(tick, delay);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}
}
