/*
 * A RelativeLayout holding one default ProgressBar, 30 dp square and centred, usable as a loading
 * indicator without any XML layout.
 */
package com.jalnonix.widget.gallery;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalnonix.util.XSize;

public class CustomerProgressBar extends RelativeLayout {
	public CustomerProgressBar(Context context) {
		super(context);
		ProgressBar progressbar = new ProgressBar(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				XSize.dp2Px(context, 30), XSize.dp2Px(context, 30));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(progressbar, layoutParams);
	}
}
