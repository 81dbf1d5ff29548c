/*
 * Holds global settings as mutable static fields: app id, secret, version and URLs start empty for
 * the app to assign, next to result codes, a timeout, a retry count and the JSON and parameter key
 * names shared by request code.
 */
package com.jalnonix.basic;

import java.net.HttpURLConnection;

public class XInit {
	
	public static Boolean isDEBUG = false;
	public static String APPID = "";
	public static String SECRET = "";
	public static String VERSION_NAME = "";
	public static String TOKEN_FULL_URL = "";
	public static int RELOGIN_CODE = 313;
	public static int SUCCESS_CODE = 200;
	public static int TIME_OUT = 10;
	public static int APPID_ERROR_CODE = 102;
	public static int APPID_SECRET_NOTMATCH_CODE = 103;
	public static int TOKEN_NOT_FOUND = 104;
	public static int TOKEN_IS_OVERDUE = 105;
	public static int TOKEN_SIGN_FAIL = 106;
	public static int ERROR_PARAMS_CODE = 202;
	public static int RETRYTIME = 3;
	public static String STRING_CODE_KEY = "code";
	public static String STRING_MSG_KEY = "msg";
	public static String STRING_TOKEN_KEY = "token";
	public static String STRING_DATA_KEY = "data";
	public static String STRING_ENCRYPT_KEY = "encrypt";
	public static String APPID_KEY = "appid";
	public static String SECRET_KEY = "secret";
	public static String CLIENT_KEY = "clientid";
	public static String VERSION_NAME_KEY = "version";
	public static String API_URL_KEY = "api_url";
	public static String ROOT_URL = "";
	
	/**
	 * Maps a failure code to a user message: 0 means the request failed outright, 504 and 408 get
	 * timeout messages, and any other code, such as 500, gets a generic message ending with that
	 * number.
	 */
	public static String GET_FAIL_INFO(int code) {
		if(code == 0) {
			return "网络请求失败,请稍后再试";
		} else if(code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
			// 504
			return "服务器没有响应,请稍后再试";
		} else if(code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
			// 408
			return "连接已超时,请稍后再试";
		} else {
			return "发生未知错误,错误代码" + code;
		}
	}

}
