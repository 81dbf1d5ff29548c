/*
 * Converts between dp and pixels and reads screen size from the display metrics of the given
 * context.
 */
package com.jalnonix.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class XSize {

	public static int dp2Px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
		// 5 rather than 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 例如 "1080*1920"
	public static String screenWandH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * Height that keeps srcW:srcH when the width becomes dstW, e.g. 640x360 at 1000 gives 562.
	 */
	public static int calcZoomHeight(int srcW, int srcH, int dstW) {
		// Multiplying before dividing keeps precision: 1000*360 is 360000, and /640 gives 562,
		// while 360/640 first would give 0; a srcW of 0 throws ArithmeticException.
		return dstW * srcH / srcW;
	}
}
