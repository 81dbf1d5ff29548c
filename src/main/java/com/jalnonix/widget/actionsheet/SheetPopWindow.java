/*
 * Shows an action sheet as a full-width dialog that lists added rows separated by thin divider
 * lines. Rows are collected with addChildren, wired to a listener by setOnSheetClickListener, and
 * laid out afresh on each showSheet. Tapping cancel or the root layout dismisses the dialog.
 */
package com.jalnonix.widget.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnonix.R;
import com.jalnonix.util.XSize;

import java.util.ArrayList;
import java.util.List;

public class SheetPopWindow {

	private Activity activity;
	private SheetOnClickListener mListener;
	private Dialog dialog;
	private Button cancelButton;
	private LinearLayout contentLayout;
	private List<LinearLayout> listButtons;
	private RelativeLayout rootLayout;

	public SheetPopWindow(Activity mActivity) {
		this.activity = mActivity;
		this.listButtons = new ArrayList<LinearLayout>();
		init();
	}

	protected void init() {
		dialog = new Dialog(activity, R.style.x_dialogTransparent);
		dialog.setContentView(R.layout.x_action_sheet_layout);
		cancelButton = (Button) dialog.findViewById(R.id.x_action_sheet_cancel_button);
		contentLayout = (LinearLayout) dialog.findViewById(R.id.x_action_sheet_content_layout);
		rootLayout = (RelativeLayout) dialog.findViewById(R.id.x_action_sheet_root);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// The dialog window is forced to the full screen width.
		params.width = XSize.screenWidth(activity);
		dialogWindow.setAttributes(params);
		dialogWindow.setWindowAnimations(R.style.x_PopupAnimation);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Any touch on the root layout closes the sheet, and returning true consumes the event.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return true;
			}
		});
	}
	
	public void addChildren(LinearLayout button) {
		listButtons.add(button);
	}

	/**
	 * Only rows added before this call get a listener, and rows added later stay unwired. position
	 * is the row's zero-based index in the order the rows were added.
	 */
	public void setOnSheetClickListener(SheetOnClickListener listener) {
		mListener = listener;
		for (int i = 0; i < listButtons.size(); i++) {
			final LinearLayout button = listButtons.get(i);
			final int position = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onClick(button, position);
				}
			});
		}
	}

	private void initSheet() {
		// Clearing first lets showSheet run repeatedly without duplicating rows or dividers.
		if (contentLayout.getChildCount() > 0) {
			contentLayout.removeAllViews();
		}
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, XSize.dp2Px(activity, 0.5f));
		View view0 = new View(activity);
		view0.setBackgroundColor(0xffdadada);
		view0.setLayoutParams(params);
		contentLayout.addView(view0);
		for (int i = 0; i < listButtons.size(); i++) {
			contentLayout.addView(listButtons.get(i));
			View view = new View(activity);
			view.setBackgroundColor(0xffdadada);
			view.setLayoutParams(params);
			contentLayout.addView(view);
		}
	}

	public void showSheet() {
		initSheet();
		dialog.show();
	}

	public void closeSheet() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
