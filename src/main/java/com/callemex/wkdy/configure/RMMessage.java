package com.callemex.wkdy.configure;

import android.widget.Button;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Shows the number of unread private and system chat messages on one message button (the last one added), and
 * nothing when there are none.
 */
public class RMMessage {

    private static RMMessage instance;

    private Button button;

    public static synchronized RMMessage getInstance() {
        if (instance == null) {
            instance = new RMMessage();
        }
        return instance;
    }

    public void addListener(Button msgButton) {
        this.button = msgButton;
        RongIMClient.getInstance().setOnUnreadCountChangedListener(new RongIMClient.OnUnreadCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
                if (button != null) {
                    button.setText(count > 0 ? String.valueOf(count) : "");
                }
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM);
    }

    public void removeListener() {
        this.button = null;
        RongIMClient.getInstance().setOnUnreadCountChangedListener(null);
    }
}
