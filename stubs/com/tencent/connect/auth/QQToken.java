// Stand-in for the Tencent QQ open SDK (com.tencent.connect.auth), which no registry serves: only the members this
// app calls.
package com.tencent.connect.auth;

/**
 * The app id with the access token and open id of a QQ sign-in.
 */
public class QQToken {

    private final String appId;

    private final String accessToken;

    private final String openId;

    public QQToken(String appId, String accessToken, String openId) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.openId = openId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
