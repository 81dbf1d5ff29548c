package com.jalnonix.widget.zlistview.listener;

import com.jalnonix.widget.zlistview.widget.ZSwipeItem;

/**
 * Implement this interface if you want to set LayoutListener.
 */
public interface OnSwipeLayoutListener {

    /**
     * Called when the swipe item is laid out.
     */
    void onLayout(ZSwipeItem swipeItem);
}
