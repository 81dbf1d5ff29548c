/*
 * Shows a full-width share dialog with five target buttons. The constructor builds the dialog
 * once, and show displays it. Subclasses override the empty hook methods for the targets they
 * support. Each button click runs its hook and then dismisses the dialog, while a touch on the
 * backdrop dismisses it without calling any hook. The class is abstract but declares no abstract
 * methods, so every hook defaults to doing nothing.
 */
package com.callemex.wkdy.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnonix.util.XSize;
import com.callemex.wkdy.R;

/**
 * 分享界面控件
 */
public abstract class SharePopWindow {
    private Activity activity ;
    private Dialog dialog;
    /**
     * Builds the dialog immediately, so the activity must be able to host a dialog when an
     * instance is created.
     */
    public SharePopWindow (final Activity mActivity) {
        activity = mActivity;
        init();
    }

    /**
     * Each hook is called from its button's click handler before the dialog closes; the base
     * versions do nothing.
     */
    public void onShareWxFriend () {

    }

    public void onShareWxZone () {

    }

    public void onShareSina () {

    }

    public void onShareQQFriend () {

    }

    public void onShareQQZone () {

    }

    private void init () {
        // Every id looked up below must exist in view_share_layout; otherwise setting params or
        // listeners on the null result throws.
        dialog = new Dialog(activity, R.style.x_dialogTransparent);

        dialog.setContentView(R.layout.view_share_layout);
        RelativeLayout mRoot = (RelativeLayout) dialog.findViewById(R.id.x_action_sheet_root);
        LinearLayout mShareWxFri = (LinearLayout)dialog.findViewById(R.id.share_to_wechat_frient);
        LinearLayout mShareWxZone = (LinearLayout)dialog.findViewById(R.id.share_to_wechat_zone);
        LinearLayout mShareQQFri = (LinearLayout)dialog.findViewById(R.id.share_to_qq_frient);
        LinearLayout mShareQQZone = (LinearLayout)dialog.findViewById(R.id.share_to_qq_zone);
        LinearLayout mShareSina = (LinearLayout)dialog.findViewById(R.id.share_to_sina);

        ImageView mShareWxFriImg = (ImageView)dialog.findViewById(R.id.share_to_wechat_frient_img);
        ImageView mShareWxZoneImg = (ImageView)dialog.findViewById(R.id.share_to_wechat_zone_img);
        ImageView mShareQQFriImg = (ImageView)dialog.findViewById(R.id.share_to_qq_frient_img);
        ImageView mShareQQZoneImg = (ImageView)dialog.findViewById(R.id.share_to_qq_zone_img);
        ImageView mShareSinaImg = (ImageView)dialog.findViewById(R.id.share_to_sina_img);


        // The five icons share the screen width minus 60dp of margin; on a 1080px screen at
        // density 3, (1080 - 180) / 5 gives 180px squares.
        int size = (XSize.screenWidth(activity) - XSize.dp2Px(activity, 60f))/ 5;
        LinearLayout.LayoutParams picParam = new LinearLayout.LayoutParams(size, size) ;
        mShareWxFriImg.setLayoutParams(picParam);
        mShareWxZoneImg.setLayoutParams(picParam);
        mShareQQFriImg.setLayoutParams(picParam);
        mShareQQZoneImg.setLayoutParams(picParam);
        mShareSinaImg.setLayoutParams(picParam);
        // Setting the window's width attribute to the screen width makes the dialog span edge to
        // edge.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = XSize.screenWidth(activity);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.x_PopupAnimation);
        // Returning true consumes the touch; only touches not handled by a clickable option reach
        // the root and close the dialog.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });

        // The hook runs while the dialog is still showing, and the dialog then closes whatever the
        // hook did.
        mShareWxFri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareWxFriend();
                dialog.dismiss();
            }
        });
        mShareWxZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareWxZone();
                dialog.dismiss();
            }
        });
        mShareQQFri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareQQFriend();
                dialog.dismiss();
            }
        });
        mShareQQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareQQZone();
                dialog.dismiss();
            }
        });
        mShareSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareSina();
                dialog.dismiss();
            }
        });
    }

    public void show () {
        dialog.show();
    }

    /**
     * The null check guards against init having failed before the dialog was assigned.
     */
    public void close () {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
