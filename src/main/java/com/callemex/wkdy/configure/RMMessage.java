/*
 * A process-wide instance holds every registered button, and the unread count RongIM reports is
 * written to all of them. Removing works only for the whole set, which also unregisters the
 * listener.
 */
package com.callemex.wkdy.configure;

import android.widget.Button;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the number of unread private and system chat messages on every message button added, and
 * nothing when there are none.
 */
public class RMMessage {

    private static RMMessage instance;

    private final List<Button> buttons = new ArrayList<Button>();

    public static synchronized RMMessage getInstance() {
        if (instance == null) {
            instance = new RMMessage();
        }
        return instance;
    }

    public void addListener(Button msgButton) {
        // contains keeps a button from being listed twice, so repeated calls for one button add
        // nothing.
        if (!buttons.contains(msgButton)) {
            buttons.add(msgButton);
        }
        // Registered again on every call; the listener reads the shared list, so every button
        // added so far gets the count.
        RongIMClient.getInstance().setOnUnreadCountChangedListener(new RongIMClient.OnUnreadCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
                for (Button button : buttons) {
                    button.setText(count > 0 ? String.valueOf(count) : "");
                }
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM);
    }

    public void removeListener() {
        // Drops every button at once, not just one.
        buttons.clear();
        RongIMClient.getInstance().setOnUnreadCountChangedListener(null);
    }
}
