// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves: only the members this app calls.
// There is no QQ app here. Sign-in and share answer on the main thread, as the SDK does after QQ returns: they report
// cancel, unless a test's own call (completeNextLogin / completeNextShare) has said the next one completes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    private static final Map<String, Tencent> instances = new HashMap<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The answer of the next sign-in, set only by a test. */
    private static JSONObject nextLogin;

    /** Whether the next share completes, set only by a test. */
    private static boolean nextShareCompletes;

    private final String appId;

    private String accessToken;

    private String openId;

    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * One instance per app id, so the session outlives the screen that signed in.
     */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    /**
     * The next sign-in completes with this open id and access token, valid for expiresIn seconds.
     */
    public static synchronized void completeNextLogin(String openId, String accessToken, String expiresIn) {
        try {
            JSONObject answer = new JSONObject();
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", accessToken);
            answer.put("expires_in", expiresIn);
            nextLogin = answer;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The next share to QQ or QZone completes.
     */
    public static synchronized void completeNextShare() {
        nextShareCompletes = true;
    }

    /**
     * QQ's answer to an activity result. Here sign-in answers directly, so no QQ result ever arrives this way.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * activity and scope are not read here; the SDK opens QQ from activity and asks for the
     * permissions named in scope.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer;
        synchronized (Tencent.class) {
            answer = nextLogin;
            nextLogin = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    listener.onComplete(answer);
                } else {
                    listener.onCancel();
                }
            }
        });
        return 0;
    }

    /**
     * params are not read and nothing is sent; the SDK hands them to QQ.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    private static void answerShare(final IUiListener listener) {
        final boolean completes;
        synchronized (Tencent.class) {
            completes = nextShareCompletes;
            nextShareCompletes = false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (completes) {
                    try {
                        listener.onComplete(new JSONObject().put("ret", 0));
                    } catch (JSONException e) {
                        listener.onError(new UiError(-1, e.getMessage(), null));
                    }
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    public synchronized boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && System.currentTimeMillis() < expiresAt;
    }

    public synchronized void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    /**
     * expiresIn: seconds from now.
     */
    public synchronized void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public synchronized void setOpenId(String openId) {
        this.openId = openId;
    }

    public synchronized String getOpenId() {
        return openId;
    }

    public synchronized QQToken getQQToken() {
        return new QQToken(appId, accessToken, openId);
    }
}
