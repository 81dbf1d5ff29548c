/*
 * Static helpers built on a Context. Several of them store small values in SharedPreferences: the
 * last location in the "locations" file, a setup counter, a first-launch flag in the "isfirst"
 * file and a random device UUID. The first-launch key includes the current versionName, so each
 * new app version reports a first setup again until setFirstSetuped is called. The other helpers
 * query the package manager for version, install state and channel metadata, control the soft
 * keyboard, check and stop running services, report the VM heap limit and GPS state, and relaunch
 * the app.
 */
package com.jalnonix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.jalnonix.app.XUserLocation;

import java.util.List;
import java.util.UUID;

public class XApp {
	// 设置定位
	public static void setLocation(Context context, String city, String lng, String lat) {
		// The three values are written together and commit() writes synchronously, so getLocation
		// called right after sees the new values.
		SharedPreferences users = context.getSharedPreferences("locations", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = users.edit();
		editor.putString("city_name", city);
		editor.putString("lng", lng);
		editor.putString("lat", lat);
		editor.commit();
	}

	// 获取定位
	public static XUserLocation getLocation(Context context) {
		XUserLocation location = new XUserLocation();
		SharedPreferences users = context.getSharedPreferences("locations", Context.MODE_PRIVATE);
		// Keys that were never set read back as empty strings, so a location that was never saved
		// has blank city, lng and lat rather than null.
		location.setCityName(users.getString("city_name", ""));
		location.setLng(users.getString("lng", ""));
		location.setLat(users.getString("lat", ""));
		return location;
	}

	// 设置安装次数
	public static void setSetupCount(Context context) {
		// Each call adds one to the stored count; the starting value for a missing key is whatever
		// XPreferences.readSharedInt returns.
		int times = XPreferences.readSharedInt(context, "setup_count");
		times = times + 1;
		XPreferences.writeSharedInt(context, "setup_count", times);
	}

	// 获取安装次数
	public static int getSetupCount(Context context) {
		return XPreferences.readSharedInt(context, "setup_count");
	}

	/**
	 * 是否第一次安装应用
	 */
	public static Boolean isFirstSetup(Context context) throws PackageManager.NameNotFoundException {
		// Defaults to true, so any version that has no stored key counts as a first setup.
		// versionName catches its own exception, so the declared NameNotFoundException never
		// propagates from here.
		SharedPreferences first = context.getSharedPreferences("isfirst", Context.MODE_PRIVATE);
		return first.getBoolean("first" + XApp.versionName(context), true);
	}

	/**
	 * 设置已安装过
	 * 
	 * @param context
	 * @throws PackageManager.NameNotFoundException
	 */
	public static void setFirstSetuped(Context context) throws PackageManager.NameNotFoundException {
		SharedPreferences first = context.getSharedPreferences("isfirst", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = first.edit();
		// Uses the same "first" + versionName key that isFirstSetup reads, so only the current
		// version is marked.
		editor.putBoolean("first" + XApp.versionName(context), false);
		editor.commit();
	}

	/**
	 * Falls back to the empty string when the package lookup fails.
	 */
	public static String versionName(Context context) {
		String version = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int versionCode(Context context) {
		// Falls back to 1 when the package lookup fails.
		int version = 1;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * An empty stored value creates a new random UUID and saves it, so later calls return that
	 * same string until the app data is cleared.
	 */
	public static String uuid(Context context) {
		String uuid;
		String us = XPreferences.readSharedString(context, "uuid");
		if (us.equals("")){
			uuid = UUID.randomUUID().toString();
			XPreferences.writeSharedString(context, "uuid", uuid);
		}else{
			uuid = us;
		}
		return uuid;
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getPhoneModel() {
		return android.os.Build.MODEL;
	}
	

	/** 检测某个应用是否安装 */
	public static Boolean isAppInstalled(Context context, String packageName) {
		// packageInfo stays null only when the lookup throws, so the result is true exactly when
		// the package manager knows the name.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * isClose true hides the keyboard using the decor view's window token; false asks to show it
	 * on the focused view, or on the decor view when nothing has focus.
	 */
	public static void controlKeybord(Activity context, Boolean isClose) {
		InputMethodManager immInputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (immInputMethodManager != null) {
			if (isClose) {
				immInputMethodManager.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
			} else {
				immInputMethodManager.showSoftInput(context.getCurrentFocus() != null ? context.getCurrentFocus()
						: context.getWindow().getDecorView(), InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	public static long runMaxMemory() {
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();
		// maxMemory is in bytes, so the result is in KB; a 256 MB heap limit returns 262144.
		return maxMemory / 1024;
	}

	public static void restartApplication(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// CLEAR_TOP removes the activities above the launcher activity if it is already in the
		// task, so the app starts again from its entry screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static Boolean IsServiceRunning(Context context, String className) {
		Boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
		// The loop does not stop at the first match; the result is true when any running service
		// has this exact fully qualified class name.
		for (ActivityManager.RunningServiceInfo si : serviceInfos) {
			if (className.equals(si.service.getClassName())) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * 停止正在后台运行的service
	 * 
	 * @param context
	 * @param className
	 * @return
	 */
	public static boolean stopRunningService(Context context, String className) {
		Intent intent_service = null;
		boolean ret = false;
		try {
			// A class name that cannot be loaded is caught here, and the method then returns false
			// without calling stopService.
			intent_service = new Intent(context, Class.forName(className));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (intent_service != null) {
			ret = context.stopService(intent_service);
		}
		return ret;
	}

	/**
	 * 获取渠道号
	 * 
	 * @param context
	 * @param metaName
	 * @param defaultChannel
	 * @return
	 */
	public static String getChannelName(Context context, String metaName, String defaultChannel) {
		// defaultChannel is returned only when the package lookup fails. A key that is missing
		// from metadata falls through to getInt, which returns 0, so the result is "0".
		String value = defaultChannel;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			value = info.metaData.getString(metaName);
			if (value == null) {
				// Metadata declared with a purely numeric value is stored as an int, which
				// getString does not return, so it is read again as an int and turned into text.
				value = String.valueOf(info.metaData.getInt(metaName));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
    /**
     * 获取GPS状态
     *
     * @param context
     * @return true 表示打开
     */
    public static Boolean checkIsOpenGPS(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Reports only whether the GPS provider is switched on, not whether a location fix is
        // available.
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }
}
