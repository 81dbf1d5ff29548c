/*
 * Builds the form body sent with API requests: the caller's parameters wrapped as {"params": ...},
 * optionally encrypted by XSecret with the token as key, followed by device, app, location and
 * session fields. Device and app values come from XParams, the setup count and uuid from XApp, the
 * location from XApp.getLocation, the session uid and id from shared preferences, and the network
 * type from XNetWork.
 */
package com.jalnonix.app.http;

import android.content.Context;

import com.jalnonix.app.XUserLocation;
import com.jalnonix.basic.XInit;
import com.jalnonix.basic.XParams;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XPreferences;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类目 : 应用程序管理
 * 功能 ：封装 OKhttp 参数
 **/
public class XParamsBuild {


    public static RequestBody build(Context ctx, String token,JSONObject params, Boolean isSecret ) throws JSONException {
        XUserLocation location = XApp.getLocation(ctx);//地理位置信息

        JSONObject json = new JSONObject();
        // Example: params {"page":1} without encryption gives the data field {"params":{"page":1}}
        // and encrypt "0".
        json.put("params", params);
        String dataString;
        String encrypt;

        // isSecret is unboxed, so null throws NullPointerException.
        if (isSecret) {
            // The token serves as the encryption key and is also sent under STRING_TOKEN_KEY.
            dataString = XSecret.encrypt(json.toString(), token);
            encrypt = "1";
        } else {
            dataString = json.toString();
            encrypt = "0";
        }

        // FormBody.Builder.add rejects null values, so a null location field or preference value
        // makes this throw.
        RequestBody parms = new FormBody.Builder()
                .add(XInit.STRING_TOKEN_KEY, token)
                .add(XInit.STRING_DATA_KEY, dataString)
                .add(XInit.STRING_ENCRYPT_KEY, encrypt)
                .add("phone", XParams.phone)
                .add("os", XParams.os)
                .add("vname", XParams.vname)
                .add("vcode", String.valueOf(XParams.vcode))
                .add("setup_count", String.valueOf(XApp.getSetupCount(ctx)))
                .add("uuid", XApp.uuid(ctx))
                .add("city_name", location.getCityName())
                .add("lng", location.getLng())//经度
                .add("lat", location.getLat())//纬度
                .add("uid", XPreferences.readSharedString(ctx, "session_uid"))
                .add("sid", XPreferences.readSharedString(ctx, "session_id"))
                .add("net", XNetWork.netTypeString(ctx))
                .add("screen", XParams.screen)
                .build();
        return parms;
    }

    /**
     * Same as the overload above, except that it puts an empty string under "params" and sends the
     * setup count as "setup" instead of "setup_count".
     */
    public static RequestBody build(Context ctx, String token,Boolean isSecret ) throws JSONException {
        XUserLocation location = XApp.getLocation(ctx);//地理位置信息

        JSONObject json = new JSONObject();
        // Gives {"params":""} as the text before any encryption.
        json.put("params", "");
        String dataString;
        String encrypt;

        if (isSecret) {
            dataString = XSecret.encrypt(json.toString(), token);
            encrypt = "1";
        } else {
            dataString = json.toString();
            encrypt = "0";
        }

        RequestBody parms = new FormBody.Builder()
                .add(XInit.STRING_TOKEN_KEY, token)
                .add(XInit.STRING_DATA_KEY, dataString)
                .add(XInit.STRING_ENCRYPT_KEY, encrypt)
                .add("phone", XParams.phone)
                .add("os", XParams.os)
                .add("vname", XParams.vname)
                .add("vcode", String.valueOf(XParams.vcode))
                .add("setup", String.valueOf(XApp.getSetupCount(ctx)))
                .add("uuid", XApp.uuid(ctx))
                .add("city_name", location.getCityName())
                .add("lng", location.getLng())//经度
                .add("lat", location.getLat())//纬度
                .add("uid", XPreferences.readSharedString(ctx, "session_uid"))
                .add("sid", XPreferences.readSharedString(ctx, "session_id"))
                .add("net", XNetWork.netTypeString(ctx))
                .add("screen", XParams.screen)
                .build();
        return parms;
    }
}
