/*
 * Saves the client token's four fields to shared preferences under fixed keys and reads them back
 * into a fresh XIAccessToken.
 */
package com.jalnonix.app.http;

import android.content.Context;

import com.jalnonix.app.XIAccessToken;
import com.jalnonix.util.XPreferences;
import com.jalnonix.util.XString;

/**
 * Keeps the client token in preferences. dueTime (seconds) is worked out when the token is saved,
 * from expires_In seconds counted from now.
 */
public class XToken {

	public static XIAccessToken token(Context context) {
		String accessToken = XPreferences.readSharedString(context, "x_token_access");
		// No stored access token means no token at all; the other keys are not read.
		if (XString.isEmpty(accessToken)) {
			return null;
		}
		XIAccessToken token = new XIAccessToken();
		token.setAccessToken(accessToken);
		token.setExpires_In(XPreferences.readSharedLong(context, "x_token_expires"));
		token.setDueTime(XPreferences.readSharedLong(context, "x_token_due"));
		token.setApiUrl(XPreferences.readSharedString(context, "x_token_api_url"));
		return token;
	}

	public static void setToken(Context context, XIAccessToken token) {
		// Seconds since the epoch plus the lifetime: saved at 1,000,000 s with expires_In 7200,
		// dueTime is 1,007,200. The token passed in is changed too.
		token.setDueTime(System.currentTimeMillis() / 1000 + token.getExpires_In());
		XPreferences.writeSharedString(context, "x_token_access", token.getAccessToken());
		XPreferences.writeSharedLong(context, "x_token_expires", token.getExpires_In());
		XPreferences.writeSharedLong(context, "x_token_due", token.getDueTime());
		XPreferences.writeSharedString(context, "x_token_api_url", token.getApiUrl());
	}
}
