/*
 * Runs the two-step WeChat exchange through WxSignInServer and always returns a WxUser rather than
 * throwing. Each reply is checked for errcode before going on, so a failed token exchange stops
 * before the user-info request; any failure fills the message instead of the user fields.
 */
package com.callemex.wkdy.wxapi.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the code of a WeChat sign-in into the user's open id, nickname and picture: first the code is exchanged for
 * an access token, then the token gives the user's info. Blocks, so it runs off the main thread.
 */
public class WxTokenHelper {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static WxUser userInfo(String code) {
        WxUser user = new WxUser();
        try {
            JSONObject token = new JSONObject(WxSignInServer.accessToken(APP_ID, APP_SECRET, code));
            // An error reply carries errcode; failed appends its errmsg to the failure message.
            if (token.has("errcode")) {
                return failed(user, token);
            }
            // The token and the openid both come from the first reply and are passed to the second
            // call.
            JSONObject info = new JSONObject(
                    WxSignInServer.userInfo(token.getString("access_token"), token.getString("openid")));
            if (info.has("errcode")) {
                return failed(user, info);
            }
            user.setOpenID(info.getString("openid"));
            user.setNickName(info.getString("nickname"));
            user.setIcon(info.getString("headimgurl"));
            user.setIsSuccess(true);
        } catch (JSONException e) {
            user.setIsSuccess(false);
            user.setMessage("微信授权失败");
        }
        return user;
    }

    private static WxUser failed(WxUser user, JSONObject error) {
        user.setIsSuccess(false);
        user.setMessage("微信授权失败:" + error.optString("errmsg"));
        return user;
    }
}
