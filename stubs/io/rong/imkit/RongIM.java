// Stand-in for the RongCloud IM kit (io.rong.imkit), which no registry serves: only the members this app calls.
// It has no chat screens: the user-info cache, the chats and conversation lists the app starts are kept as state
// that a caller and a test can see. Connection and messages are kept by RongIMClient.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    private static final RongIM instance = new RongIM();

    private final Map<String, UserInfo> userInfoCache = new LinkedHashMap<>();

    private UserInfo currentUserInfo;

    /** Each private chat started: {targetId, title}, oldest first. */
    private final List<String[]> privateChats = new ArrayList<>();

    /** The conversation types of each conversation list started, oldest first. */
    private final List<Map<String, Boolean>> conversationLists = new ArrayList<>();

    public static RongIM getInstance() {
        return instance;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public synchronized void refreshUserInfoCache(UserInfo info) {
        userInfoCache.put(info.getUserId(), info);
    }

    public synchronized UserInfo getUserInfoFromCache(String userId) {
        // A miss returns null without asking a user-info provider, unlike the RongCloud kit, which
        // then fetches the info through its provider.
        return userInfoCache.get(userId);
    }

    public synchronized void setCurrentUserInfo(UserInfo info) {
        this.currentUserInfo = info;
    }

    public synchronized UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public synchronized void startPrivateChat(Context context, String targetId, String title) {
        privateChats.add(new String[]{targetId, title});
    }

    public synchronized List<String[]> getStartedPrivateChats() {
        return Collections.unmodifiableList(new ArrayList<>(privateChats));
    }

    public synchronized void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        conversationLists.add(new HashMap<>(supportedConversation));
    }

    public synchronized List<Map<String, Boolean>> getStartedConversationLists() {
        return Collections.unmodifiableList(new ArrayList<>(conversationLists));
    }
}
