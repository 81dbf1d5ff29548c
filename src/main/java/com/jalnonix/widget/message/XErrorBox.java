/*
 * Shows an error-style SweetAlertDialog with one button and runs the overridable onClickOK after
 * that button dismisses it. The title and button text keep the field defaults unless a longer
 * constructor replaces them.
 */
package com.jalnonix.widget.message;

import android.app.Activity;

import com.jalnonix.widget.message.sweetalert.SweetAlertDialog;

public abstract class XErrorBox {

    private Activity activity;//Activity
    private String title="错误";//标题
    private String msg;//内容
    private String buttonText ="知道了";//按钮文字

    public XErrorBox(Activity _activity,String _msg) {

        this.activity=_activity;
        this.msg=_msg;
    }

    public XErrorBox(Activity _activity,String _title,String _msg) {

        this.activity=_activity;
        this.msg=_msg;
        this.title=_title;
    }

    public XErrorBox(Activity _activity,String _title,String _msg,String actionText) {

        this.activity=_activity;
        this.msg=_msg;
        this.title=_title;
        this.buttonText=actionText;
    }

    /**
     * Empty by default; subclasses override it to act after the button closes the dialog.
     */
    public void onClickOK(){

    }

    public void showDialog(){

        SweetAlertDialog sd = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
        sd.setTitleText(title);
        // Back press or outside touch can also close the dialog, and onClickOK is called only from
        // the button listener.
        sd.setCancelable(true);
        sd.setCanceledOnTouchOutside(true);
        sd.setContentText(this.msg);
        sd.setConfirmText(this.buttonText);
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sd.dismiss();
                onClickOK();
            }
        });
        sd.show();
    }

}
