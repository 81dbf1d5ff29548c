/*
 * Stores the login session's uid and id in shared preferences under "session_uid" and
 * "session_id"; logout overwrites both with empty strings instead of removing the keys.
 */
package com.jalnonix.basic.user;

import android.content.Context;

import com.jalnonix.util.XPreferences;

public class XUserPrefrernces {
	
	public void onLoginCall(Context context, String uid, String sessionId) {
		XPreferences.writeSharedString(context, "session_uid", uid);
		XPreferences.writeSharedString(context, "session_id", sessionId);
		return;
	}
	
	public void onLogoutCall(Context context) {
		XPreferences.writeSharedString(context, "session_uid", "");
		XPreferences.writeSharedString(context, "session_id", "");
		return;
	}

}
