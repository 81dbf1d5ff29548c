/*
 * Static helpers that make a blocking HTTP GET or POST and return the response body as a String or
 * a parsed JSONObject. Each method first checks connectivity through XNetWork, then builds a fresh
 * OkHttpClient with XInit.TIME_OUT as both the connect and read timeout in seconds, and executes
 * the call on the calling thread. Only a status equal to XInit.SUCCESS_CODE yields a result; any
 * other status becomes an XHttpException whose message comes from XInit.GET_FAIL_INFO. No client
 * or state is shared between calls.
 */
package com.jalnonix.app.http;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.basic.XInit;
import com.jalnonix.util.XNetWork;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类目 : 应用程序管理
 * 功能 ：HTTPGET/POST请求
 **/
public class XHttpRequest {
	/**
	 * Get方式得到数据
	 *
	 * @param Url
	 *            地址
	 */
	public static String get(Context context,String Url) throws IOException, XHttpException {

		// The check runs before any client is built, so a reported disconnection fails fast with
		// an XHttpException instead of waiting for a timeout.
		if(!XNetWork.IsConnected(context)) {
			throw new XHttpException("网络连接似乎已断开");
		}
		String response;
		// A new client is created on every call, so the timeout settings apply per request and
		// nothing is pooled across calls.
		OkHttpClient client = new OkHttpClient.Builder()
		                    .connectTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
		                    .readTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
		                    .build();
		Request request = new Request.Builder()
		                     .url(Url)
		                     .build();
		// execute() blocks until the response headers arrive, and throws IOException on a connect
		// or read timeout or a network failure.
		Response resp = client.newCall(request).execute();
		int e = resp.code(); 
		// The match is exact, so other 2xx codes such as 204 fall into the error branch when
		// SUCCESS_CODE is 200.
		if(e == XInit.SUCCESS_CODE) {
			// string() reads the entire body into memory and closes it, which also releases the
			// connection.
			response = resp.body().string();
		}else {
			// The body is never read on this path, so closing the response here frees its
			// connection before the exception is thrown.
			resp.close();
			throw new XHttpException(XInit.GET_FAIL_INFO(e));
		}
		return response;
	}

	/**
	 * Get方式得到数据,并返回 JSONObject
	 *
	 * @param Url
	 *            地址
	 */
	public static JSONObject getJSON(Context context,String Url) throws IOException, XHttpException, JSONException {

		if(!XNetWork.IsConnected(context)) {
			throw new XHttpException("网络连接似乎已断开");
		}
		JSONObject response;
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
				.readTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
				.build();
		Request request = new Request.Builder()
				.url(Url)
				.build();
		Response resp = client.newCall(request).execute();
		int e = resp.code(); 
		if(e == XInit.SUCCESS_CODE) {
			// A body that is not a JSON object, such as a JSON array or an empty string, makes the
			// constructor throw JSONException.
			response = new JSONObject(resp.body().string());
		}else {
			throw new XHttpException(XInit.GET_FAIL_INFO(e));
		}
		return response;
	}
	
	
	/**
	 * 不带参数请求得到数据
	 *
	 * @param Url
	 *            地址
	 */
	public static String post(Context context,String Url) throws IOException, XHttpException {

		if(!XNetWork.IsConnected(context)) {
			throw new XHttpException("网络连接似乎已断开");
		}
		String response;
		OkHttpClient client = new OkHttpClient.Builder()
		                    .connectTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
		                    .readTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
		                    .build();
		Request request = new Request.Builder()
		                     .url(Url)
		                     .post(RequestBody.create(null, new byte[0]))
		                     .build();
		Response resp = client.newCall(request).execute();
		int e = resp.code(); 
		if(e == XInit.SUCCESS_CODE) {
			response = resp.body().string();
		}else {
			throw new XHttpException(XInit.GET_FAIL_INFO(e));
		}
		return response;
	}
	
	/**
	 * Post方式提交参数得到数据
	 *
	 * @param Url 
	 *            地址
	 */
	public static String post(Context context,String Url,RequestBody parms) throws IOException, XHttpException {

		if(!XNetWork.IsConnected(context)) {
			throw new XHttpException("网络连接似乎已断开");
		}
		String response;
		OkHttpClient client = new OkHttpClient.Builder()
		                    .connectTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
		                    .readTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
		                    .build();
		Request request = new Request.Builder()
		                     .url(Url)
		                     .post(parms)
		                     .build();
		Response resp = client.newCall(request).execute();
		int e = resp.code(); 
		if(e == XInit.SUCCESS_CODE) {
			response = resp.body().string();
		}else {
			throw new XHttpException(XInit.GET_FAIL_INFO(e));
		}
		return response;
	}
	
	/**
	 * 不带参数请求得到数据,并返回 JSONObject
	 *
	 * @param Url
	 *            地址
	 */
	public static JSONObject postJSON(Context context,String Url) throws IOException, XHttpException, JSONException {

		if(!XNetWork.IsConnected(context)) {
			throw new XHttpException("网络连接似乎已断开");
		}
		JSONObject response;
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
				.readTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
				.build();
		Request request = new Request.Builder()
				.url(Url)
				.post(RequestBody.create(null, new byte[0]))
				.build();
		Response resp = client.newCall(request).execute();
		int e = resp.code(); 
		if(e == XInit.SUCCESS_CODE) {
			// Same parsing as getJSON, so the body must be a single JSON object.
			response = new JSONObject(resp.body().string());
		}else {
			throw new XHttpException(XInit.GET_FAIL_INFO(e));
		}
		return response;
	}
	
	/**
	 * Post方式得到数据,并返回 JSONObject
	 *
	 * @param Url
	 *            地址
	 */
	public static JSONObject postJSON(Context context,String Url,RequestBody parms) throws IOException, XHttpException, JSONException {

		if(!XNetWork.IsConnected(context)) {
			throw new XHttpException("网络连接似乎已断开");
		}
		JSONObject response;
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
				.readTimeout(XInit.TIME_OUT, TimeUnit.SECONDS)
				.build();
		Request request = new Request.Builder()
				.url(Url)
				.post(parms)
				.build();
		Response resp = client.newCall(request).execute();
		int e = resp.code(); 
		if(e == XInit.SUCCESS_CODE) {
			// The status is checked before parsing, so an error page is never handed to
			// JSONObject.
			response = new JSONObject(resp.body().string());
		}else {
			throw new XHttpException(XInit.GET_FAIL_INFO(e));
		}
		return response;
	}
	
	
}
