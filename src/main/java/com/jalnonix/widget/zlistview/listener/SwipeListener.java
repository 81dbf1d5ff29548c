package com.jalnonix.widget.zlistview.listener;

import com.jalnonix.widget.zlistview.widget.ZSwipeItem;

/**
 * Every callback receives the item itself, so one listener instance can serve many items and tell
 * them apart by that argument.
 */
public interface SwipeListener {

    /**
     * Called when the swipe item starts closing.
     */
    void onStartClose(ZSwipeItem swipeItem);

    /**
     * Called when the swipe item is closed.
     */
    void onClose(ZSwipeItem swipeItem);

    /**
     * Called when the swipe item is opened.
     */
    void onOpen(ZSwipeItem swipeItem);

    /**
     * Called when the swipe item starts opening.
     */
    void onStartOpen(ZSwipeItem swipeItem);

    /**
     * Called while the surface layout is being dragged.
     */
    void onUpdate(ZSwipeItem swipeItem, int leftOffset, int topOffset);

    /**
     * Called when the user's hand is released.
     */
    void onHandRelease(ZSwipeItem swipeItem, float xvel, float yvel);

}
