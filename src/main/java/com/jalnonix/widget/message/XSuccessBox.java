/*
 * Shows a success-style SweetAlertDialog with one button and calls the overridable onClickOK once
 * that button dismisses it. The constructors set the message and, optionally, the title and button
 * text; any that are not set keep the field defaults.
 */
package com.jalnonix.widget.message;

import android.app.Activity;

import com.jalnonix.widget.message.sweetalert.SweetAlertDialog;

public abstract class XSuccessBox {

    private Activity activity;//Activity
    private String title="成功";//标题
    private String msg;//内容
    private String btnText ="好的";//按钮文字

    public XSuccessBox(Activity _activity,String _msg) {

        this.activity=_activity;
        this.msg=_msg;
    }

    public XSuccessBox(Activity _activity,String _title,String _msg) {

        this.activity=_activity;
        this.msg=_msg;
        this.title=_title;
    }

    public XSuccessBox(Activity _activity,String _title,String _msg,String buttonText) {

        this.activity=_activity;
        this.msg=_msg;
        this.title=_title;
        this.btnText=buttonText;
    }

    /**
     * Empty hook for subclasses; it runs after the button has dismissed the dialog.
     */
    public void onClickOK(){
    }

    public void showDialog(){

        SweetAlertDialog sd = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
        sd.setTitleText(title);
        // The dialog can also be closed by back press or outside touch, while onClickOK is called
        // only from the button listener below.
        sd.setCancelable(true);
        sd.setCanceledOnTouchOutside(true);
        sd.setContentText(this.msg);
        sd.setConfirmText(this.btnText);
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
