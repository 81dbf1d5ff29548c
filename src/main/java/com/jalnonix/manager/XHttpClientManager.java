/*
 * Sends authenticated POST requests to a JSON API and unwraps the reply envelope into a JSONObject
 * or JSONArray, with optional payload decryption and caching. Each method finds a stored token and
 * builds the request URL. It then loops: build the body with the current token, post it, read the
 * code field, and on success parse the data field. Token-failure codes fetch a new token and send
 * the request again, up to RETRYTIME attempts; any other code, or a reply without a code field,
 * throws. The cached overloads check XCache by key first and store only non-null results.
 */
package com.jalnonix.manager;

import android.content.Context;

import com.jalnonix.app.XIAccessToken;
import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.app.http.XAuthorization;
import com.jalnonix.app.http.XHttpRequest;
import com.jalnonix.app.http.XParamsBuild;
import com.jalnonix.app.http.XSecret;
import com.jalnonix.app.log.XLogger;
import com.jalnonix.basic.XInit;
import com.jalnonix.util.XCache;
import com.jalnonix.util.XString;

import java.io.IOException;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its only state is the Context handed to the token, parameter, request, logging and cache
 * helpers, so nothing else carries over from one call to the next.
 */
public class XHttpClientManager {
	private Context context;
	
	public XHttpClientManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Builds a new instance on every call rather than sharing one, which is harmless because an
	 * instance holds nothing but the context.
	 */
	public static XHttpClientManager get(Context context) {
		return new XHttpClientManager(context);
	}
	
	//常规请求
	public JSONObject post(String action,Boolean isSecret) throws XHttpException, JSONException, XLogicException, IOException{
		// Stays null unless a success reply carries a data field. It is also returned null when
		// the token-failure branch uses up every attempt: with a RETRYTIME of 3, three
		// token-failure replies in a row end the loop with no result.
		JSONObject result = null;
		//查找token
		XIAccessToken token = XAuthorization.getInstance().findToken(this.context);
		// The URL is chosen in three steps. It starts as the root URL plus action. If the root URL
		// is empty, the token's API URL is used as the prefix instead. If action is already a full
		// URL, it replaces both. For example, an action of "user/list" with an empty root becomes
		// the token's API URL followed by "user/list".
		String reqUrl = XInit.ROOT_URL + action;
		if(XInit.ROOT_URL.equals("")) reqUrl = token.getApiUrl() + action;
		if(XString.isUrl(action)){
			reqUrl = action;
		}
		// Only the token-failure branch increments this counter. Success and thrown errors set it
		// to RETRYTIME so the do-while stops. The URL is fixed before the loop, so every attempt
		// posts to the same address.
		int reqCount = 0;
		do {
			// The body is rebuilt on each pass because reqToken may have replaced the token on the
			// pass before.
			XLogger.i("XHttpClientManager.post.reqUrl:",reqUrl);
			//构造参数
			RequestBody params = XParamsBuild.build(this.context, token.getAccessToken(),isSecret);
			//调用接口
			JSONObject rspJson = XHttpRequest.postJSON(this.context, reqUrl, params);
			//对返回值进行验证
			if(rspJson.has(XInit.STRING_CODE_KEY))
			{
				// getInt throws JSONException when the code field is present but cannot be read as
				// a number, so that case propagates instead of being retried.
				int rspCode = rspJson.getInt(XInit.STRING_CODE_KEY);
				//验证数据是否有效
				if(rspCode == XInit.SUCCESS_CODE){
					if(rspJson.has(XInit.STRING_DATA_KEY)){
						// When isSecret is set, the data text is decrypted with the same access
						// token sent in this pass, because the token is replaced only on the
						// failure branch. isSecret is unboxed here, so a null Boolean fails at
						// this point. Text that is not a JSON object makes the constructor below
						// throw JSONException.
						String rspData = rspJson.getString(XInit.STRING_DATA_KEY);
						//解码
						if(isSecret){
							rspData = XSecret.desrypt(rspData, token.getAccessToken());
						}
						XLogger.i("XHttpClientManager.post.rspData:",rspData);
						result = new JSONObject(rspData);
					}
					//结束循环
					reqCount = XInit.RETRYTIME;
					// In a do-while, continue jumps to the loop condition. That condition is now
					// false, so control leaves the loop and returns the parsed result, or null if
					// there was no data field.
					continue;
				}
				//当前token有问题，重新请求token
				if(rspCode == XInit.TOKEN_NOT_FOUND || rspCode == XInit.TOKEN_IS_OVERDUE
						|| rspCode == XInit.TOKEN_SIGN_FAIL){
					XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
					// The refreshed token is used for the next pass's body and decryption. The
					// increment caps how many token failures are tolerated before the method gives
					// up and returns null.
					token = XAuthorization.getInstance().reqToken(this.context);
					reqCount++;
				}
				else{
					//结束循环
					reqCount = XInit.RETRYTIME;
					XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
					//返回特殊code，直接抛错
					String rspMsg = "";
					// The message defaults to an empty string when the envelope has no message
					// field. The caller receives both the server code and the message through
					// XLogicException.
					if(rspJson.has(XInit.STRING_MSG_KEY)){
						rspMsg = rspJson.getString(XInit.STRING_MSG_KEY);
					}
					throw new XLogicException(rspCode,rspMsg);
				}
			}
			else{
				// A reply without a code field counts as malformed and aborts at once, with no
				// retry.
				reqCount = XInit.RETRYTIME;
				throw new XHttpException("返回参数不对");
			}
		} while(reqCount < XInit.RETRYTIME);
		return result;
	}
	
	//缓存请求 seconde 0 永久缓存， >0 指定缓存秒数
	public JSONObject post(String action,Boolean isSecret,String cacheKey,int cacheSeconde) throws XHttpException, JSONException, XLogicException, IOException{
		// Same request loop as the plain object post. A cache hit returns before any token lookup
		// or network call.
		JSONObject result = null;
		//没有缓存
		if(XCache.get(this.context).getAsJSONObject(cacheKey) == null){
			//查找token
			XIAccessToken token = XAuthorization.getInstance().findToken(this.context);
			String reqUrl = XInit.ROOT_URL + action;
			if(XInit.ROOT_URL.equals("")) reqUrl = token.getApiUrl() + action;
			if(XString.isUrl(action)){
				reqUrl = action;
			}
			// Exceptions thrown inside this loop skip the caching step below, so failed requests
			// are never cached and will be retried on the next call.
			int reqCount = 0;
			do {
				XLogger.i("XHttpClientManager.post.reqUrl:",reqUrl);
				//构造参数
				RequestBody params = XParamsBuild.build(this.context, token.getAccessToken(),isSecret);
				//调用接口
				JSONObject rspJson = XHttpRequest.postJSON(this.context, reqUrl, params);
				//对返回值进行验证
				if(rspJson.has(XInit.STRING_CODE_KEY))
				{
					int rspCode = rspJson.getInt(XInit.STRING_CODE_KEY);
					//验证数据是否有效
					if(rspCode == XInit.SUCCESS_CODE){
						if(rspJson.has(XInit.STRING_DATA_KEY)){
							String rspData = rspJson.getString(XInit.STRING_DATA_KEY);
							//解码
							if(isSecret){
								rspData = XSecret.desrypt(rspData, token.getAccessToken());
							}
							XLogger.i("XHttpClientManager.post.rspData:",rspData);
							result = new JSONObject(rspData);
						}
						//结束循环
						reqCount = XInit.RETRYTIME;
						continue;
					}
					//当前token有问题，重新请求token
					if(rspCode == XInit.TOKEN_NOT_FOUND || rspCode == XInit.TOKEN_IS_OVERDUE
							|| rspCode == XInit.TOKEN_SIGN_FAIL){
						XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
						token = XAuthorization.getInstance().reqToken(this.context);
						reqCount++;
					}
					else{
						//结束循环
						reqCount = XInit.RETRYTIME;
						XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
						//返回特殊code，直接抛错
						String rspMsg = "";
						if(rspJson.has(XInit.STRING_MSG_KEY)){
							rspMsg = rspJson.getString(XInit.STRING_MSG_KEY);
						}
						throw new XLogicException(rspCode,rspMsg);
					}
				}
				else{
					reqCount = XInit.RETRYTIME;
					throw new XHttpException("返回参数不对");
				}
			} while(reqCount < XInit.RETRYTIME);
			
			//加入缓存
			if(result != null){
				// A null result is not stored, so a success reply without a data field triggers a
				// new request every time. Negative values of cacheSeconde also take the expiring
				// put below, not the permanent one.
				if(cacheSeconde == 0) {
					XCache.get(this.context).put(cacheKey, result);
				}
				else{
					XCache.get(this.context).put(cacheKey, result, cacheSeconde);
				}
			}
		}
		else{
			//从缓存中加载
			result = XCache.get(this.context).getAsJSONObject(cacheKey);
		}
		// On a hit, the result is the object from a second cache read, separate from the read used
		// as the presence check.
		return result;
	}
	
	//常规请求
	public JSONObject post(String action,Boolean isSecret,JSONObject params) throws XHttpException, JSONException, XLogicException, IOException{
		// Works like the first post, but the caller's params are merged into the body by
		// XParamsBuild together with the token.
		JSONObject result = null;
		//查找token
		XIAccessToken token = XAuthorization.getInstance().findToken(this.context);
		String reqUrl = XInit.ROOT_URL + action;
		if(XInit.ROOT_URL.equals("")) reqUrl = token.getApiUrl() + action;
		if(XString.isUrl(action)){
			reqUrl = action;
		}
		int reqCount = 0;
		do {
			XLogger.i("XHttpClientManager.post.reqUrl:",reqUrl);
			// params.toString() runs before the body is built, so params must not be null in this
			// overload.
			XLogger.i("XHttpClientManager.post.reqParams:",params.toString());
			//构造参数
			RequestBody urlParams = XParamsBuild.build(this.context, token.getAccessToken(),params,isSecret);
			//调用接口
			JSONObject rspJson = XHttpRequest.postJSON(this.context, reqUrl, urlParams);
			//对返回值进行验证
			if(rspJson.has(XInit.STRING_CODE_KEY))
			{
				int rspCode = rspJson.getInt(XInit.STRING_CODE_KEY);
				//验证数据是否有效
				if(rspCode == XInit.SUCCESS_CODE){
					if(rspJson.has(XInit.STRING_DATA_KEY)){
						String rspData = rspJson.getString(XInit.STRING_DATA_KEY);
						//解码
						if(isSecret){
							rspData = XSecret.desrypt(rspData, token.getAccessToken());
						}
						XLogger.i("XHttpClientManager.post.rspData:",rspData);
						result = new JSONObject(rspData);
					}
					//结束循环
					reqCount = XInit.RETRYTIME;
					continue;
				}
				//当前token有问题，重新请求token
				if(rspCode == XInit.TOKEN_NOT_FOUND || rspCode == XInit.TOKEN_IS_OVERDUE
						|| rspCode == XInit.TOKEN_SIGN_FAIL){
					XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
					token = XAuthorization.getInstance().reqToken(this.context);
					reqCount++;
				}
				else{
					//结束循环
					reqCount = XInit.RETRYTIME;
					XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
					//返回特殊code，直接抛错
					String rspMsg = "";
					if(rspJson.has(XInit.STRING_MSG_KEY)){
						rspMsg = rspJson.getString(XInit.STRING_MSG_KEY);
					}
					throw new XLogicException(rspCode,rspMsg);
				}
			}
			else{
				reqCount = XInit.RETRYTIME;
				throw new XHttpException("返回参数不对");
			}
		} while(reqCount < XInit.RETRYTIME);
		return result;
	}
	
	//缓存请求
	public JSONObject post(String action,Boolean isSecret,JSONObject params,String cacheKey,int cacheSeconde) throws XHttpException, JSONException, XLogicException, IOException{
		// The cache lookup uses cacheKey alone, not the params. Callers that send different params
		// under one action must give each variant its own key, or they will get another variant's
		// cached result.
		JSONObject result = null;
		//没有缓存
		if(XCache.get(this.context).getAsJSONObject(cacheKey) == null){
			//查找token
			XIAccessToken token = XAuthorization.getInstance().findToken(this.context);
			String reqUrl = XInit.ROOT_URL + action;
			if(XInit.ROOT_URL.equals("")) reqUrl = token.getApiUrl() + action;
			if(XString.isUrl(action)){
				reqUrl = action;
			}
			int reqCount = 0;
			do {
				// Unlike the uncached params overload, this one does not log params, so a null
				// params first reaches XParamsBuild.
				XLogger.i("XHttpClientManager.post.reqUrl:",reqUrl);
				//构造参数
				RequestBody urlParams = XParamsBuild.build(this.context, token.getAccessToken(),params,isSecret);
				//调用接口
				JSONObject rspJson = XHttpRequest.postJSON(this.context, reqUrl, urlParams);
				//对返回值进行验证
				if(rspJson.has(XInit.STRING_CODE_KEY))
				{
					int rspCode = rspJson.getInt(XInit.STRING_CODE_KEY);
					//验证数据是否有效
					if(rspCode == XInit.SUCCESS_CODE){
						if(rspJson.has(XInit.STRING_DATA_KEY)){
							String rspData = rspJson.getString(XInit.STRING_DATA_KEY);
							//解码
							if(isSecret){
								rspData = XSecret.desrypt(rspData, token.getAccessToken());
							}
							XLogger.i("XHttpClientManager.post.rspData:",rspData);
							result = new JSONObject(rspData);
						}
						//结束循环
						reqCount = XInit.RETRYTIME;
						continue;
					}
					//当前token有问题，重新请求token
					if(rspCode == XInit.TOKEN_NOT_FOUND || rspCode == XInit.TOKEN_IS_OVERDUE
							|| rspCode == XInit.TOKEN_SIGN_FAIL){
						XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
						token = XAuthorization.getInstance().reqToken(this.context);
						reqCount++;
					}
					else{
						//结束循环
						reqCount = XInit.RETRYTIME;
						XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
						//返回特殊code，直接抛错
						String rspMsg = "";
						if(rspJson.has(XInit.STRING_MSG_KEY)){
							rspMsg = rspJson.getString(XInit.STRING_MSG_KEY);
						}
						throw new XLogicException(rspCode,rspMsg);
					}
				}
				else{
					reqCount = XInit.RETRYTIME;
					throw new XHttpException("返回参数不对");
				}
			} while(reqCount < XInit.RETRYTIME);
			
			//加入缓存
			if(result != null){
				// A zero cacheSeconde stores the object with no lifetime argument. Any other value
				// is passed through as the lifetime in seconds.
				if(cacheSeconde == 0) {
					XCache.get(this.context).put(cacheKey, result);
				}
				else{
					XCache.get(this.context).put(cacheKey, result, cacheSeconde);
				}
			}
		}
		else{
			//从缓存中加载
			result = XCache.get(this.context).getAsJSONObject(cacheKey);
		}
		return result;
	}
	
	//查询列表常规请求
		public JSONArray postArray(String action,Boolean isSecret) throws XHttpException, JSONException, XLogicException, IOException{
			// Same flow as the first post, except the decoded data must be a JSON array. An object
			// payload makes the JSONArray constructor throw JSONException.
			JSONArray result = null;
			//查找token
			XIAccessToken token = XAuthorization.getInstance().findToken(this.context);
			String reqUrl = XInit.ROOT_URL + action;
			if(XInit.ROOT_URL.equals("")) reqUrl = token.getApiUrl() + action;
			if(XString.isUrl(action)){
				reqUrl = action;
			}
			int reqCount = 0;
			do {
				// The log tag says post even for array requests, so log searches on that tag cover
				// both families.
				XLogger.i("XHttpClientManager.post.reqUrl:",reqUrl);
				//构造参数
				RequestBody params = XParamsBuild.build(this.context, token.getAccessToken(),isSecret);
				//调用接口
				JSONObject rspJson = XHttpRequest.postJSON(this.context, reqUrl, params);
				//对返回值进行验证
				if(rspJson.has(XInit.STRING_CODE_KEY))
				{
					int rspCode = rspJson.getInt(XInit.STRING_CODE_KEY);
					//验证数据是否有效
					if(rspCode == XInit.SUCCESS_CODE){
						if(rspJson.has(XInit.STRING_DATA_KEY)){
							String rspData = rspJson.getString(XInit.STRING_DATA_KEY);
							//解码
							if(isSecret){
								rspData = XSecret.desrypt(rspData, token.getAccessToken());
							}
							XLogger.i("XHttpClientManager.post.rspData:",rspData);
							result = new JSONArray(rspData);
						}
						//结束循环
						reqCount = XInit.RETRYTIME;
						continue;
					}
					//当前token有问题，重新请求token
					if(rspCode == XInit.TOKEN_NOT_FOUND || rspCode == XInit.TOKEN_IS_OVERDUE
							|| rspCode == XInit.TOKEN_SIGN_FAIL){
						XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
						token = XAuthorization.getInstance().reqToken(this.context);
						// As in the object methods, token failures on every attempt leave result
						// null, and the caller receives null.
						reqCount++;
					}
					else{
						//结束循环
						reqCount = XInit.RETRYTIME;
						XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
						//返回特殊code，直接抛错
						String rspMsg = "";
						if(rspJson.has(XInit.STRING_MSG_KEY)){
							rspMsg = rspJson.getString(XInit.STRING_MSG_KEY);
						}
						throw new XLogicException(rspCode,rspMsg);
					}
				}
				else{
					reqCount = XInit.RETRYTIME;
					throw new XHttpException("返回参数不对");
				}
			} while(reqCount < XInit.RETRYTIME);
			return result;
		}
		
		//缓存请求 seconde 0 永久缓存， >0 指定缓存秒数
		public JSONArray postArray(String action,Boolean isSecret,String cacheKey,int cacheSeconde) throws XHttpException, JSONException, XLogicException, IOException{
			// Array caching works on text. Presence is tested with getAsString, and a hit is
			// parsed back into a JSONArray below.
			JSONArray result = null;
			//没有缓存
			if(XCache.get(this.context).getAsString(cacheKey) == null){
				//查找token
				XIAccessToken token = XAuthorization.getInstance().findToken(this.context);
				String reqUrl = XInit.ROOT_URL + action;
				if(XInit.ROOT_URL.equals("")) reqUrl = token.getApiUrl() + action;
				if(XString.isUrl(action)){
					reqUrl = action;
				}
				int reqCount = 0;
				do {
					// The retry loop matches the plain array post. Nothing is written to the cache
					// until the loop ends normally.
					XLogger.i("XHttpClientManager.post.reqUrl:",reqUrl);
					//构造参数
					RequestBody params = XParamsBuild.build(this.context, token.getAccessToken(),isSecret);
					//调用接口
					JSONObject rspJson = XHttpRequest.postJSON(this.context, reqUrl, params);
					//对返回值进行验证
					if(rspJson.has(XInit.STRING_CODE_KEY))
					{
						int rspCode = rspJson.getInt(XInit.STRING_CODE_KEY);
						//验证数据是否有效
						if(rspCode == XInit.SUCCESS_CODE){
							if(rspJson.has(XInit.STRING_DATA_KEY)){
								String rspData = rspJson.getString(XInit.STRING_DATA_KEY);
								//解码
								if(isSecret){
									rspData = XSecret.desrypt(rspData, token.getAccessToken());
								}
								XLogger.i("XHttpClientManager.post.rspData:",rspData);
								result = new JSONArray(rspData);
							}
							//结束循环
							reqCount = XInit.RETRYTIME;
							continue;
						}
						//当前token有问题，重新请求token
						if(rspCode == XInit.TOKEN_NOT_FOUND || rspCode == XInit.TOKEN_IS_OVERDUE
								|| rspCode == XInit.TOKEN_SIGN_FAIL){
							XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
							token = XAuthorization.getInstance().reqToken(this.context);
							reqCount++;
						}
						else{
							//结束循环
							reqCount = XInit.RETRYTIME;
							XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
							//返回特殊code，直接抛错
							String rspMsg = "";
							if(rspJson.has(XInit.STRING_MSG_KEY)){
								rspMsg = rspJson.getString(XInit.STRING_MSG_KEY);
							}
							throw new XLogicException(rspCode,rspMsg);
						}
					}
					else{
						reqCount = XInit.RETRYTIME;
						throw new XHttpException("返回参数不对");
					}
				} while(reqCount < XInit.RETRYTIME);
				
				//加入缓存
				if(result != null){
					// The array is stored as its toString text because the hit path reads it back
					// with getAsString and parses it again.
					if(cacheSeconde == 0) {
						XCache.get(this.context).put(cacheKey, result.toString());
					}
					else{
						XCache.get(this.context).put(cacheKey, result.toString(), cacheSeconde);
					}
				}
			}
			else{
				//从缓存中加载
				result = new JSONArray(XCache.get(this.context).getAsString(cacheKey));
			}
			// On a hit, a new JSONArray is parsed from the cached text on each call, so changes to
			// the returned array do not alter what is cached.
			return result;
		}
		
		//常规请求
		public JSONArray postArray(String action,Boolean isSecret,JSONObject params) throws XHttpException, JSONException, XLogicException, IOException{
			// Same as the params object post, but the decoded data is parsed as a JSONArray.
			JSONArray result = null;
			//查找token
			XIAccessToken token = XAuthorization.getInstance().findToken(this.context);
			String reqUrl = XInit.ROOT_URL + action;
			if(XInit.ROOT_URL.equals("")) reqUrl = token.getApiUrl() + action;
			if(XString.isUrl(action)){
				reqUrl = action;
			}
			int reqCount = 0;
			do {
				XLogger.i("XHttpClientManager.post.reqUrl:",reqUrl);
				// params is logged before the body is built, so it must not be null.
				XLogger.i("XHttpClientManager.post.reqParams:",params.toString());
				//构造参数
				RequestBody urlParams = XParamsBuild.build(this.context, token.getAccessToken(),params,isSecret);
				//调用接口
				JSONObject rspJson = XHttpRequest.postJSON(this.context, reqUrl, urlParams);
				//对返回值进行验证
				if(rspJson.has(XInit.STRING_CODE_KEY))
				{
					int rspCode = rspJson.getInt(XInit.STRING_CODE_KEY);
					//验证数据是否有效
					if(rspCode == XInit.SUCCESS_CODE){
						if(rspJson.has(XInit.STRING_DATA_KEY)){
							String rspData = rspJson.getString(XInit.STRING_DATA_KEY);
							//解码
							if(isSecret){
								rspData = XSecret.desrypt(rspData, token.getAccessToken());
							}
							XLogger.i("XHttpClientManager.post.rspData:",rspData);
							// If the data text is not a JSON array, this constructor throws
							// JSONException, and no retry is made.
							result = new JSONArray(rspData);
						}
						//结束循环
						reqCount = XInit.RETRYTIME;
						continue;
					}
					//当前token有问题，重新请求token
					if(rspCode == XInit.TOKEN_NOT_FOUND || rspCode == XInit.TOKEN_IS_OVERDUE
							|| rspCode == XInit.TOKEN_SIGN_FAIL){
						XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
						token = XAuthorization.getInstance().reqToken(this.context);
						reqCount++;
					}
					else{
						//结束循环
						reqCount = XInit.RETRYTIME;
						XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
						//返回特殊code，直接抛错
						String rspMsg = "";
						if(rspJson.has(XInit.STRING_MSG_KEY)){
							rspMsg = rspJson.getString(XInit.STRING_MSG_KEY);
						}
						throw new XLogicException(rspCode,rspMsg);
					}
				}
				else{
					reqCount = XInit.RETRYTIME;
					throw new XHttpException("返回参数不对");
				}
			} while(reqCount < XInit.RETRYTIME);
			return result;
		}
		
		//缓存请求
		public JSONArray postArray(String action,Boolean isSecret,JSONObject params,String cacheKey,int cacheSeconde) throws XHttpException, JSONException, XLogicException, IOException{
			JSONArray result = null;
			//没有缓存
			if(XCache.get(this.context).getAsString(cacheKey) == null){
				//查找token
				XIAccessToken token = XAuthorization.getInstance().findToken(this.context);
				// As with the cached params object post, the key alone decides a hit, so it must
				// change whenever params change.
				String reqUrl = XInit.ROOT_URL + action;
				if(XInit.ROOT_URL.equals("")) reqUrl = token.getApiUrl() + action;
				if(XString.isUrl(action)){
					reqUrl = action;
				}
				int reqCount = 0;
				do {
					// The caller's params are not logged here, only the URL.
					XLogger.i("XHttpClientManager.post.reqUrl:",reqUrl);
					//构造参数
					RequestBody urlParams = XParamsBuild.build(this.context, token.getAccessToken(),params,isSecret);
					//调用接口
					JSONObject rspJson = XHttpRequest.postJSON(this.context, reqUrl, urlParams);
					//对返回值进行验证
					if(rspJson.has(XInit.STRING_CODE_KEY))
					{
						int rspCode = rspJson.getInt(XInit.STRING_CODE_KEY);
						//验证数据是否有效
						if(rspCode == XInit.SUCCESS_CODE){
							if(rspJson.has(XInit.STRING_DATA_KEY)){
								String rspData = rspJson.getString(XInit.STRING_DATA_KEY);
								//解码
								if(isSecret){
									rspData = XSecret.desrypt(rspData, token.getAccessToken());
								}
								XLogger.i("XHttpClientManager.post.rspData:",rspData);
								result = new JSONArray(rspData);
							}
							//结束循环
							reqCount = XInit.RETRYTIME;
							continue;
						}
						//当前token有问题，重新请求token
						if(rspCode == XInit.TOKEN_NOT_FOUND || rspCode == XInit.TOKEN_IS_OVERDUE
								|| rspCode == XInit.TOKEN_SIGN_FAIL){
							XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
							token = XAuthorization.getInstance().reqToken(this.context);
							reqCount++;
						}
						else{
							//结束循环
							reqCount = XInit.RETRYTIME;
							XLogger.i("XHttpClientManager.post.rspCode:",String.valueOf(rspCode));
							//返回特殊code，直接抛错
							String rspMsg = "";
							if(rspJson.has(XInit.STRING_MSG_KEY)){
								rspMsg = rspJson.getString(XInit.STRING_MSG_KEY);
							}
							throw new XLogicException(rspCode,rspMsg);
						}
					}
					else{
						reqCount = XInit.RETRYTIME;
						throw new XHttpException("返回参数不对");
					}
				} while(reqCount < XInit.RETRYTIME);
				
				//加入缓存
				if(result != null){
					// A zero lifetime stores the array text with no expiry. Other values pass the
					// seconds through, and a null result is skipped entirely.
					if(cacheSeconde == 0) {
						XCache.get(this.context).put(cacheKey, result.toString());
					}
					else{
						XCache.get(this.context).put(cacheKey, result.toString(), cacheSeconde);
					}
				}
			}
			else{
				//从缓存中加载
				result = new JSONArray(XCache.get(this.context).getAsString(cacheKey));
			}
			// Returns null when the request succeeded without data or every attempt hit a token
			// failure. Otherwise it returns an array, either freshly parsed from the reply or from
			// cached text.
			return result;
		}
}
