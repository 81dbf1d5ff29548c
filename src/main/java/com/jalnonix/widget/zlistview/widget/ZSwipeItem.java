/*
 * A plain FrameLayout subclass, inflatable from XML, that adds no behaviour of its own.
 */
package com.jalnonix.widget.zlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Row of a ZListView that the swipe listeners report on.
 */
public class ZSwipeItem extends FrameLayout {

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
