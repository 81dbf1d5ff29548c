/*
 * Makes a grid report the full height of all its rows when measured, so a scrolling parent scrolls
 * the whole grid instead of the grid scrolling inside it.
 */
package com.jalnonix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, so it shows every item inside a scrolling parent
 * without scrolling itself.
 */
public class XNoScrollBarGridView extends GridView {

	public XNoScrollBarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
		// that fits; AT_MOST with that bound lets GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
