/*
 * Reports the active network from ConnectivityManager as a yes/no connection, a yes/no Wi-Fi
 * check, or a short type label. All three read the current state on each call and cache nothing.
 */
package com.jalnonix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class XNetWork {

	/**
	 * getActiveNetworkInfo gives null when no network is active, so every caller checks for null
	 * before reading the info.
	 */
	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	// 是否有网络连接
	public static boolean IsConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	// 是否WiFi连接
	public static boolean IsWiFi(Context context) {
		NetworkInfo info = activeInfo(context);
		// An active network that is still connecting counts as not Wi-Fi, just as IsConnected
		// treats it as offline.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * "wifi", "mobile", "other", or "none" without a connection.
	 */
	public static String netTypeString(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		// Any other connected type, such as Ethernet, falls here.
		return "other";
	}
}
