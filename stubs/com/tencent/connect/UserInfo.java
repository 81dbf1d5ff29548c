// Stand-in for the Tencent QQ open SDK (com.tencent.connect), which no registry serves: only the members this app
// calls. There is no QQ server here: getUserInfo answers on the main thread with cancel, unless a test's own call
// (completeNextUserInfo) has given the nickname and picture of the next answer.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The answer of the next getUserInfo, set only by a test. */
    private static JSONObject nextUserInfo;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public static synchronized void completeNextUserInfo(String nickname, String figureUrl) {
        try {
            // Only ret, nickname and figureurl; QQ's real user info also carries gender and other
            // picture sizes.
            JSONObject answer = new JSONObject();
            answer.put("ret", 0);
            answer.put("nickname", nickname);
            answer.put("figureurl", figureUrl);
            nextUserInfo = answer;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject answer;
        synchronized (UserInfo.class) {
            answer = nextUserInfo;
            nextUserInfo = null;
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
    }
}
