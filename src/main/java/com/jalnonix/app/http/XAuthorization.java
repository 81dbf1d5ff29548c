/*
 * Obtains a client token, preferring the one stored locally through XToken and requesting a new
 * one from the token endpoint when none is stored or the stored one has expired. reqToken posts
 * the app id, secret, device uuid and version as a form through XHttpRequest.postJSON. It retries
 * on error codes and bad JSON for up to XInit.RETRYTIME attempts and saves a successful result
 * back through XToken.setToken. A single shared instance is created lazily.
 */
package com.jalnonix.app.http;

import android.content.Context;

import com.jalnonix.app.XIAccessToken;
import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.log.XLogger;
import com.jalnonix.basic.XInit;
import com.jalnonix.util.XApp;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类目 : token管理
 **/
public class XAuthorization {



    public static XAuthorization instance;

    public static XAuthorization getInstance() {
        // Created on the first call; the field is public, so callers can also set it directly.
        if (instance == null) {
            instance = new XAuthorization();
        }
        return instance;
    }

    /**
     * 如果本地token不存在或过期，申请获取新token
     */
    public XIAccessToken findToken(Context context) throws XHttpException, IOException {
        XIAccessToken token = XToken.token(context);

        if (token == null) {
            //请求token
            token = reqToken(context);
        } else {
            // Current epoch time in seconds, the unit dueTime is compared in; for example, 5000 ms
            // gives 5.
            long now = System.currentTimeMillis() / (long) (1000);

            if (now >= token.getDueTime()) {
                //本地token已过期,重新获取一次token
                token = reqToken(context);
            }
        }
        // May be null when reqToken uses up its retries without a success code.
        return token;
    }
    /**
     * 查找本地token
     * @throws Exception 
     */

    public XIAccessToken findLocalToken(Context context) throws Exception{
    	// Unlike findToken, this does no expiry check, so a stored but expired token is returned
    	// as it is.
    	XIAccessToken token = XToken.token(context);
    	if(token == null) {
    		throw new Exception("没有本地token");
    	}else {
    		return token;
    	}
    }
    
    /**
     * 请求token
     */
    public XIAccessToken reqToken(Context context) throws XHttpException, IOException {
        XIAccessToken model = null;
        RequestBody parms ;
        int rspCode ;
        int rtyTime = 0;

        do {
        	parms = new FormBody.Builder()
                    .add(XInit.APPID_KEY, XInit.APPID)
                    .add(XInit.SECRET_KEY, XInit.SECRET)
                    .add(XInit.CLIENT_KEY, XApp.uuid(context))
                    .add(XInit.VERSION_NAME_KEY, XInit.VERSION_NAME)
                    .build();
            try {
                // XHttpException and IOException from this call are not caught, so a network
                // failure ends all retries at once and reaches the caller.
                JSONObject json = XHttpRequest.postJSON(context, XInit.TOKEN_FULL_URL, parms);
                rspCode = json.getInt("code");
                // Checks the JSON code field, not the HTTP status, against SUCCESS_CODE.
                if (rspCode == XInit.SUCCESS_CODE) {// http正常返回
                    JSONObject sessionHash = json.getJSONObject("data");
                    String token = sessionHash.getString("token");
                    long expires = sessionHash.getLong("expires");

                    model = new XIAccessToken();
                    model.setAccessToken(token);
                    model.setExpires_In(expires);

                    if (sessionHash.has(XInit.API_URL_KEY)) {
                        model.setApiUrl(sessionHash.getString(XInit.API_URL_KEY));
                    } else {
                        // A missing API URL is stored as an empty string, never null.
                        model.setApiUrl("");
                    }

                    //保存token
                    XToken.setToken(context, model);
                    // 测试代码
                    XLogger.i("XAuthorization.reqToken.rspCode:", String.valueOf(rspCode));
                    //end
                    rtyTime = XInit.RETRYTIME;
                } else if (rspCode == XInit.APPID_ERROR_CODE
                        || rspCode == XInit.APPID_SECRET_NOTMATCH_CODE
                        || rspCode == XInit.ERROR_PARAMS_CODE) {//配置错误
                    // Configuration errors count toward the retry limit like any other failure;
                    // with RETRYTIME 3, for example, three such codes end the loop and model stays
                    // null.
                    rtyTime++;
                    // 测试代码
                    XLogger.i("XAuthorization.reqToken.rspCode:", String.valueOf(rspCode));
                    //end
                } else {// http返回错误
                    // The continue below only jumps to the loop condition, so this branch ends up
                    // the same as the one above.
                    rtyTime++;
                    // 测试代码
                    XLogger.i("XAuthorization.reqToken.rspCode:", String.valueOf(rspCode));
                    //end
                    continue;
                }

            } catch (JSONException e) {// http返回错误
                rtyTime++;
                // 测试代码
                XLogger.i("XAuthorization.reqToken.jsonErr:", e.getMessage());
                //end
                e.printStackTrace();
            }
        } while (rtyTime < XInit.RETRYTIME);

        // Null unless some attempt returned the success code.
        return model;
    }
}
