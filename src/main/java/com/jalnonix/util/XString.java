/*
 * Small text helpers: null or empty checks, an http(s) prefix test, truncation with an ellipsis,
 * and unique-ish file names built from the clock.
 */
package com.jalnonix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class XString {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isUrl(String str) {
		return str != null && str.matches("(?i)^https?://.+");
	}

	/**
	 * Keeps the first len characters and adds "..." when the text is longer.
	 */
	public static String subString(String str, int len) {
		// A null text is returned as it is.
		if (str == null || str.length() <= len) {
			return str;
		}
		return str.substring(0, len) + "...";
	}

	/**
	 * A new file name: time in milliseconds plus four random digits, then ext (e.g. ".jpg"); with
	 * withDateDir it sits in a "yyyy/MM/dd/" folder path.
	 */
	public static String buildFileName(String ext, boolean withDateDir) {
		Date now = new Date();
		// The random part is padded to four digits, so 42 becomes "0042" and every name has the
		// same length after the timestamp.
		String name = now.getTime() + String.format(Locale.US, "%04d", new Random().nextInt(10000)) + ext;
		if (withDateDir) {
			// The folder comes from the same Date as the name, so both agree even across midnight.
			name = new SimpleDateFormat("yyyy/MM/dd/", Locale.US).format(now) + name;
		}
		return name;
	}
}
