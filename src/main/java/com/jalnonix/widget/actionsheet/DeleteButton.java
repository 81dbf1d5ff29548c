/*
 * A white row that holds one non-clickable button, 40 dp high, with 14 sp text in a fixed color.
 * The button is added only when initView is called, and each further call stacks another one.
 */
package com.jalnonix.widget.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnonix.util.XSize;

public class DeleteButton extends LinearLayout {
	private Context mContext;

	public DeleteButton(Context context) {
		super(context);
		mContext = context;
	}

	public DeleteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void initView(String value) {
		this.setBackgroundColor(Color.WHITE);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, XSize.dp2Px(mContext, 40));
		Button button = new Button(mContext);
		button.setText(value);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		button.setLayoutParams(params);
		button.setBackgroundColor(Color.WHITE);
		button.setTextColor(0xffd8505c);
		// The inner button is not clickable, so taps reach this row, which is where SheetPopWindow
		// attaches its listener.
		button.setClickable(false);
		addView(button);
	}

}
