/*
 * Caches device and app facts in static fields; until init runs they hold empty strings and
 * version code 1, and XApplication.onCreate calls init at start-up.
 */
package com.jalnonix.basic;

import android.content.Context;

import com.jalnonix.util.XApp;
import com.jalnonix.util.XSize;

// 用来初始化定义的变量phone,os,vname,vcode,screen
public class XParams {
	public static String phone = "";
	public static String os = "";
	public static String vname = "";
	public static int vcode = 1;
	public static String screen = "";

	public static void init(Context context) {
		phone = XApp.getPhoneModel();
		os = XApp.getOsVersion();
		vname = XApp.versionName(context);
		vcode = XApp.versionCode(context);
		screen = XSize.screenWandH(context);
	}

}
