/*
 * Decorates a RecyclerView with solid dividers in two steps: getItemOffsets reserves the gap after
 * each item, and onDraw fills that gap with a rectangle in the paint colour. Both steps use the
 * same orientation, thickness and beforeDot test, so the drawn bars always match the reserved
 * space.
 */
package com.jalnonix.widget.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider of dividerHeight px in dividerColor after each item, below it for a VERTICAL list and to
 * its right for a HORIZONTAL one; the first beforeDot items get none.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

	/**
	 * Compared with LinearLayoutManager.VERTICAL; any other value is drawn as horizontal.
	 */
	private int orientation;
	private int dividerHeight;
	/**
	 * Adapter positions below this value get no divider: with 2, items 0 and 1 have none and
	 * dividers start after item 2.
	 */
	private int beforeDot = 0;
	private Paint paint;

	public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
		this.orientation = orientation;
		this.dividerHeight = dividerHeight;
		// Fill style with anti-aliasing; the colour is set once and reused for every bar.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(dividerColor);
		paint.setStyle(Paint.Style.FILL);
	}

	public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor, int beforeDot) {
		this(context, orientation, dividerHeight, dividerColor);
		this.beforeDot = beforeDot;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// getChildAdapterPosition gives -1 for a view being removed, which is always below
		// beforeDot, so such views get no gap.
		if (parent.getChildAdapterPosition(view) < beforeDot) {
			outRect.set(0, 0, 0, 0);
		} else if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, dividerHeight);
		} else {
			outRect.set(0, 0, dividerHeight, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (parent.getChildAdapterPosition(child) < beforeDot) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (orientation == LinearLayoutManager.VERTICAL) {
				// The bar starts just below the child's bottom margin, which is exactly the gap
				// getItemOffsets reserved, and spans the list width inside its padding.
				int top = child.getBottom() + params.bottomMargin;
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
						top + dividerHeight, paint);
			} else {
				// In a horizontal list the bar is a column right of the child's margin, spanning
				// the height inside the padding.
				int left = child.getRight() + params.rightMargin;
				c.drawRect(left, parent.getPaddingTop(), left + dividerHeight,
						parent.getHeight() - parent.getPaddingBottom(), paint);
			}
		}
	}
}
