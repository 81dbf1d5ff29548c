// Stand-in for the RongCloud IM library (io.rong.imlib), which no registry serves: only the members this app calls.
// There is no IM server here: the client keeps its connection state, the token it connected with and the unread
// counts, where a caller and a test can see them. A message arrives only through receive(), a test's own call.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    /**
     * Told of each message that arrives; returns true when it has handled the message itself.
     */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /**
     * Told of the unread count of the watched conversation types after each change.
     */
    public interface OnUnreadCountChangedListener {
        void onCountChanged(int count);
    }

    /**
     * Result of connect(): exactly one of the two methods is called, on the connecting thread.
     */
    public static abstract class ConnectCallback {
        /**
         * onSuccess gets no user id here, and there is no onError, unlike the RongCloud
         * ConnectCallback, which passes the user id on success and has an error callback.
         */
        public abstract void onSuccess();

        public abstract void onTokenIncorrect();
    }

    private static final RongIMClient instance = new RongIMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String token;

    private boolean connected;

    private OnReceiveMessageListener receiveMessageListener;

    private OnUnreadCountChangedListener unreadCountListener;

    private List<Conversation.ConversationType> unreadCountTypes = new ArrayList<>();

    private final Map<Conversation.ConversationType, Integer> unreadCounts = new EnumMap<>(Conversation.ConversationType.class);

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * Connects with the token the app's server issued. The connection is made on its own thread, which also
     * reports the result; an empty token is refused as incorrect.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        // Any non-empty token connects here, with no server and no prior init; the RongCloud
        // client needs init with an app key first and checks the token with its server.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                synchronized (instance) {
                    ok = !TextUtils.isEmpty(token);
                    instance.token = ok ? token : null;
                    instance.connected = ok;
                }
                if (callback != null) {
                    if (ok) {
                        callback.onSuccess();
                    } else {
                        callback.onTokenIncorrect();
                    }
                }
            }
        }, "rong-connect").start();
        return instance;
    }

    /**
     * Leaves the server but keeps the token, so the same user can connect again.
     */
    public synchronized void disconnect() {
        connected = false;
    }

    /**
     * Leaves the server and forgets the token and the unread counts.
     */
    public void logout() {
        synchronized (this) {
            connected = false;
            token = null;
            unreadCounts.clear();
        }
        notifyUnreadCount();
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * The token of the current or last connection, or null after logout or an incorrect token.
     */
    public synchronized String getToken() {
        return token;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        this.receiveMessageListener = listener;
    }

    public OnReceiveMessageListener getOnReceiveMessageListener() {
        return receiveMessageListener;
    }

    /**
     * The listener is told the current count at once (on the main thread) and again after each change.
     */
    public void setOnUnreadCountChangedListener(OnUnreadCountChangedListener listener,
                                               Conversation.ConversationType... types) {
        synchronized (this) {
            this.unreadCountListener = listener;
            this.unreadCountTypes = types == null ? new ArrayList<Conversation.ConversationType>()
                    : new ArrayList<>(Arrays.asList(types));
        }
        notifyUnreadCount();
    }

    /**
     * Unread messages of the given types.
     */
    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation.ConversationType type : types) {
            Integer n = unreadCounts.get(type);
            count += n == null ? 0 : n;
        }
        return count;
    }

    /**
     * A message arriving from the IM server (a test's own call). It is delivered only while connected: it is
     * counted as unread and handed to the receive listener on the calling thread. Returns whether it was delivered.
     */
    public boolean receive(Message message) {
        OnReceiveMessageListener listener;
        synchronized (this) {
            if (!connected) {
                return false;
            }
            Integer n = unreadCounts.get(message.getConversationType());
            unreadCounts.put(message.getConversationType(), n == null ? 1 : n + 1);
            listener = receiveMessageListener;
        }
        if (listener != null) {
            listener.onReceived(message, 0);
        }
        notifyUnreadCount();
        return true;
    }

    private void notifyUnreadCount() {
        final OnUnreadCountChangedListener listener;
        final int count;
        synchronized (this) {
            listener = unreadCountListener;
            count = getUnreadCount(unreadCountTypes.toArray(new Conversation.ConversationType[0]));
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCountChanged(count);
                }
            });
        }
    }
}
