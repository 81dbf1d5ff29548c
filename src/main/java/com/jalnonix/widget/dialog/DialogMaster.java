/*
 * Wraps a styled Dialog whose layout has a root LinearLayout and a content LinearLayout; callers
 * build it once, then show any view inside it and close it when done. The cancel flag given to the
 * constructor decides whether the back key, outside touches and touches on the root can dismiss
 * it.
 */
package com.jalnonix.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalnonix.R;
import com.jalnonix.util.XSize;

/**
 * 对话框dialog
 */
public class DialogMaster
{
	private Dialog dialog;
	private LinearLayout contentLayout;
	private LinearLayout rootLayout;
	private Activity activity;
	
	public DialogMaster(Activity act,Boolean canCancel)
	{
		activity=act;
		dialog = new Dialog(act, R.style.x_dialog);
		dialog.setContentView(R.layout.x_pop_content_layout);
		contentLayout=(LinearLayout)dialog.findViewById(R.id.x_dialog_content);
		rootLayout=(LinearLayout)dialog.findViewById(R.id.x_dialog_root);
		if(canCancel)
		{
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			// Any touch that reaches the root layout dismisses the dialog, not only a tap, and
			// returning true consumes the event.
			rootLayout.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					dialog.dismiss();
					return true;
				}
			});
		}else
		{
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
	}
	
	public void show(View view)
	{
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params =  dialogWindow.getAttributes(); 
		// Dialog width is the screen width less 20 dp of margin.
		params.width=XSize.screenWidth(activity)-XSize.dp2Px(activity, 20);
		dialogWindow.setAttributes(params);
		dialogWindow.setWindowAnimations(R.style.x_PopupAnimation);
		
		if(contentLayout.getChildCount()>0)contentLayout.removeAllViews();
		// A view that already has a parent cannot be added again, so its old parent is emptied
		// first; this removes every other child of that parent as well.
		ViewGroup viewGroup=(ViewGroup)view.getParent();
		if(viewGroup!=null)viewGroup.removeAllViews();
		contentLayout.addView(view);
		dialog.show();
	}
	
	public void close()
	{
		if(dialog!=null)dialog.dismiss();
	}
}
