/*
 * A white row that holds one non-clickable button, 40 dp high, with 14 sp text, added once
 * initView is called. The overloads differ only in the text color, black or a given one, and in
 * whether a tag is stored on the row. Each call adds another button, so calling initView twice
 * stacks two.
 */
package com.jalnonix.widget.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnonix.util.XSize;

public class OptionButton extends LinearLayout {
	private Context mContext;

	public OptionButton(Context context) {
		super(context);
		mContext = context;
	}

	public OptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void initView(String value) {
		this.setBackgroundColor(Color.WHITE);
		// The 40 dp height is converted to pixels for the context's density, and the width fills
		// the row.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, XSize.dp2Px(mContext, 40));
		Button button = new Button(mContext);
		button.setText(value);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		button.setBackgroundColor(Color.WHITE);
		button.setLayoutParams(params);
		// Clicks fall through to the enclosing row, which is the view SheetPopWindow listens on.
		button.setClickable(false);
		button.setTextColor(Color.BLACK);
		addView(button);
	}

	/**
	 * color is an ARGB int, e.g. 0xff0000ff for opaque blue.
	 */
	public void initView(String value, int color) {
		this.setBackgroundColor(Color.WHITE);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, XSize.dp2Px(mContext, 40));
		Button button = new Button(mContext);
		button.setText(value);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		button.setBackgroundColor(Color.WHITE);
		button.setLayoutParams(params);
		button.setClickable(false);
		button.setTextColor(color);
		addView(button);
	}

	public void initView(String value, Object tag) {
		this.setBackgroundColor(Color.WHITE);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, XSize.dp2Px(mContext, 40));
		Button button = new Button(mContext);
		button.setText(value);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		button.setBackgroundColor(Color.WHITE);
		button.setLayoutParams(params);
		button.setClickable(false);
		button.setTextColor(Color.BLACK);
		// The tag goes on the row, not the inner button, so a listener reads it from the view
		// passed to SheetOnClickListener.
		setTag(tag);
		addView(button);
	}
}
