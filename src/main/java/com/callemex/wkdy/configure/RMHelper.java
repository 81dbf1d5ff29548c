package com.callemex.wkdy.configure;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.listener.IRongCloudListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RongCloud (chat) helper: keeps the chat token the server gave at login, connects with it, and keeps the names and
 * icons that chat screens show for the logged-in user and the users chatted with.
 */
public class RMHelper {

    private static RMHelper instance;

    private final Context mContext;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Users put in the chat cache, by uid. */
    private final Map<Integer, UserInfo> cacheList = new LinkedHashMap<>();

    private RMHelper(Context context) {
        this.mContext = context;
    }

    public static synchronized RMHelper get(Context context) {
        if (instance == null) {
            instance = new RMHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Kept in preferences, so the next start connects with it too.
     */
    public void putRMToken(String token) {
        SharedPreferences prefs = mContext.getSharedPreferences("rongcloud", Context.MODE_PRIVATE);
        prefs.edit().putString("token", token).apply();
    }

    private String getRMToken() {
        return mContext.getSharedPreferences("rongcloud", Context.MODE_PRIVATE).getString("token", "");
    }

    /**
     * Connects with the stored token. Success and Fail are both reported on the main thread.
     */
    public void connectRMCloud(final IRongCloudListener listener) {
        RongIM.connect(getRMToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.Success("融云连接成功");
                    }
                });
            }

            @Override
            public void onTokenIncorrect() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.Fail("融云token无效");
                    }
                });
            }
        });
    }

    /**
     * Puts the logged-in user in the chat cache from the stored login, then reloads the names and icons of that user
     * and of every cached user from the server.
     */
    public void refreshAll() {
        if (!UserData.get(mContext).isLogin()) {
            return;
        }
        User mine = UserData.get(mContext).loginInfo();
        UserInfo info = new UserInfo(mine.getOid().toString(), mine.getNickName(), Uri.parse(mine.getIcon()));
        RongIM.getInstance().setCurrentUserInfo(info);
        RongIM.getInstance().refreshUserInfoCache(info);

        StringBuilder uids = new StringBuilder(mine.getOid().toString());
        synchronized (cacheList) {
            for (Integer uid : cacheList.keySet()) {
                if (uid.longValue() != mine.getOid()) {
                    uids.append(',').append(uid);
                }
            }
        }
        loadUserInfos(uids.toString());
    }

    /**
     * Reloads the name and icon of one user (the other side of a message) from the server.
     */
    public void refreshMineInfo(String targetId) {
        loadUserInfos(targetId);
    }

    public void putUserCache(int uid, UserInfo info) {
        synchronized (cacheList) {
            cacheList.put(uid, info);
        }
        RongIM.getInstance().refreshUserInfoCache(info);
    }

    public void clearCacheList() {
        synchronized (cacheList) {
            cacheList.clear();
        }
    }

    /**
     * uids: comma-separated user ids.
     */
    private void loadUserInfos(final String uids) {
        new XTaskHelper() {
            private Model<User> entity;

            @Override
            public void doThread() {
                super.doThread();
                entity = new UserDao(mContext).getUserInfoAll(uids);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (entity.getHttpSuccess() && entity.getSuccess() && entity.getListDatas() != null) {
                    Long mine = UserData.get(mContext).getUid();
                    for (User user : entity.getListDatas()) {
                        UserInfo info = new UserInfo(user.getOid().toString(), user.getNickName(),
                                Uri.parse(user.getIcon()));
                        if (user.getOid().equals(mine)) {
                            RongIM.getInstance().setCurrentUserInfo(info);
                            RongIM.getInstance().refreshUserInfoCache(info);
                        } else {
                            putUserCache(user.getOid().intValue(), info);
                        }
                    }
                }
            }
        };
    }
}
