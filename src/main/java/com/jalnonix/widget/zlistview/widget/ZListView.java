/*
 * A plain ListView subclass that adds no behaviour of its own beyond the inflation constructor.
 */
package com.jalnonix.widget.zlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose rows are swipe items (ZSwipeItem).
 */
public class ZListView extends ListView {

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
