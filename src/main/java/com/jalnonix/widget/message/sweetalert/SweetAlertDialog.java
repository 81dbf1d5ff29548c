/*
 * Builds the whole dialog view tree in its constructor and keeps the title, content and both
 * buttons so the chained setters can change them later, before or after show(). The click handlers
 * read the listener fields only when clicked, so a listener set at any time before the click
 * applies.
 */
package com.jalnonix.widget.message.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Alert dialog built in code: title, content and confirm/cancel buttons. The type colours the
 * title; PROGRESS_TYPE shows a spinner and no buttons. A button without a listener closes the
 * dialog.
 */
public class SweetAlertDialog extends Dialog {

	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	/**
	 * Values 0 to 3 and 5 are named here; any other value behaves like NORMAL_TYPE, with a visible
	 * confirm button and the gray title.
	 */
	public static final int PROGRESS_TYPE = 5;

	private TextView titleView;
	private TextView contentView;
	private Button cancelButton;
	private Button confirmButton;
	private OnSweetClickListener cancelListener;
	private OnSweetClickListener confirmListener;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		// This must run before setContentView at the end of the constructor; requesting a window
		// feature after content is added makes the platform throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 20 dp in pixels, truncated: at density 3 it is 60, and the content row gets half, 30,
		// above and below.
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);

		// The spinner is added first, so it sits above the title.
		if (alertType == PROGRESS_TYPE) {
			root.addView(new ProgressBar(context));
		}
		titleView = new TextView(context);
		titleView.setTextSize(19);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(titleColor(alertType));
		root.addView(titleView);

		contentView = new TextView(context);
		contentView.setTextSize(15);
		contentView.setGravity(Gravity.CENTER);
		contentView.setPadding(0, pad / 2, 0, pad / 2);
		// Hidden until setContentText gives non-null text.
		contentView.setVisibility(View.GONE);
		root.addView(contentView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		// Hidden until showCancelButton(true) is called.
		cancelButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(SweetAlertDialog.this);
				} else {
					// cancel() instead of dismiss(), so an OnCancelListener set on the dialog also
					// runs.
					cancel();
				}
			}
		});
		buttons.addView(cancelButton);
		confirmButton = new Button(context);
		confirmButton.setText("确定");
		// A progress dialog has no visible buttons unless showCancelButton turns on the cancel
		// one.
		confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		buttons.addView(confirmButton);
		root.addView(buttons);

		setContentView(root);
	}

	/**
	 * Returns opaque ARGB colours; NORMAL_TYPE and PROGRESS_TYPE both get the default gray.
	 */
	private static int titleColor(int alertType) {
		switch (alertType) {
			case ERROR_TYPE:
				return 0xfff27474;
			case SUCCESS_TYPE:
				return 0xffa5dc86;
			case WARNING_TYPE:
				return 0xfff8bb86;
			default:
				return 0xff575757;
		}
	}

	public SweetAlertDialog setTitleText(String text) {
		titleView.setText(text);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentView.setText(text);
		// Only null hides the row; an empty string leaves an empty line visible.
		contentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmButton.setText(text);
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancelButton.setText(text);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		cancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		// A listener replaces the default close, so it has to dismiss the dialog itself if the
		// dialog should go away.
		confirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}
}
