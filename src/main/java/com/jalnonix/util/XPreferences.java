/*
 * Reads and writes single values in Android SharedPreferences. The key is used both as the
 * preferences file name and as the entry name, so each key lives in its own private file. Writes
 * use commit, which saves synchronously on the calling thread.
 */
package com.jalnonix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class XPreferences {

	public static void writeSharedString(Context context, String key, String value) {
		SharedPreferences users = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = users.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String readSharedString(Context context, String key) {
		SharedPreferences users = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// Returns an empty string when the key has never been written.
		return users.getString(key, "");
	}

	public static void writeSharedBool(Context context, String key, Boolean value) {
		SharedPreferences users = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = users.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static Boolean readSharedBool(Context context, String key) {
		SharedPreferences users = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// Returns false when the key is absent.
		return users.getBoolean(key, false);
	}

	public static void writeSharedInt(Context context, String key, int value) {
		SharedPreferences users = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = users.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int readSharedInt(Context context, String key) {
		SharedPreferences users = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing
		// value.
		return users.getInt(key, -1);
	}
	
	public static void writeSharedLong(Context context, String key, Long value) {
		SharedPreferences users = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = users.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static Long readSharedLong(Context context, String key) {
		SharedPreferences users = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// The int default -1 is widened to long, so the same ambiguity applies as for
		// readSharedInt.
		return users.getLong(key, -1);
	}	
	
}
