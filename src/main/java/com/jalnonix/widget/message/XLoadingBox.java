/*
 * Shows a non-cancelable progress dialog until closeLoading dismisses it.
 */
package com.jalnonix.widget.message;

import android.app.Activity;

import com.jalnonix.widget.message.sweetalert.SweetAlertDialog;

public abstract class XLoadingBox {

    private Activity activity;//Activity
    private SweetAlertDialog sd;

    public XLoadingBox(Activity _activity) {
        this.activity=_activity;
    }

    public void onClickOK(){
    }

    public void showDialog(){
        // Each call replaces sd, so closeLoading dismisses only the most recently shown dialog.
        sd = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        sd.setTitleText("Loading...");
        sd.setCancelable(false);
        sd.setCanceledOnTouchOutside(false);
        sd.show();
    }

    public void closeLoading(){
        // Covers a call made before any showDialog.
        if (sd!=null){
            sd.dismiss();
        }
    }

}
