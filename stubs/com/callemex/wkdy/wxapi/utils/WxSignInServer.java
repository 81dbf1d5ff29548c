// Stand-in for WeChat's sign-in server (the sns/oauth2/access_token and sns/userinfo HTTP calls), which is not
// rebuilt here: plain, it decides nothing. Both calls answer as that server does, in JSON; a code is known only when
// a test's own call (answer) has given it, and every other code fails with errcode 40029. A code can be used once.
package com.callemex.wkdy.wxapi.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WxSignInServer {

    /** Users by sign-in code, then by access token: {openid, nickname, headimgurl}. */
    private static final Map<String, String[]> byCode = new HashMap<>();
    private static final Map<String, String[]> byToken = new HashMap<>();

    /**
     * The WeChat user who signed in with this code.
     */
    public static synchronized void answer(String code, String openId, String nickname, String headImgUrl) {
        byCode.put(code, new String[]{openId, nickname, headImgUrl});
    }

    /**
     * sns/oauth2/access_token: exchanges a sign-in code for an access token and the user's open id.
     */
    public static synchronized String accessToken(String appId, String secret, String code) {
        // appId and secret are ignored here, while WeChat rejects a wrong app id or secret; a code
        // given through answer also never lapses, unlike WeChat's.
        String[] user = code == null ? null : byCode.remove(code);
        try {
            if (user == null) {
                return error(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString();
            // Tokens are never dropped, so expires_in is only reported and never enforced;
            // WeChat's answer also carries a refresh_token, which this stub leaves out.
            byToken.put(token, user);
            JSONObject json = new JSONObject();
            json.put("access_token", token);
            json.put("expires_in", 7200);
            json.put("openid", user[0]);
            json.put("scope", "snsapi_userinfo");
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * sns/userinfo: the user's open id, nickname and picture.
     */
    public static synchronized String userInfo(String accessToken, String openId) {
        String[] user = accessToken == null ? null : byToken.get(accessToken);
        try {
            if (user == null || !user[0].equals(openId)) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            JSONObject json = new JSONObject();
            json.put("openid", user[0]);
            json.put("nickname", user[1]);
            json.put("headimgurl", user[2]);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(int code, String message) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("errcode", code);
        json.put("errmsg", message);
        return json.toString();
    }
}
