/*
 * Shows a two-button confirmation dialog through SweetAlertDialog; subclasses override onClickOK
 * and onClickCancel to react to the buttons. The constructors fill the text fields, and showDialog
 * builds a fresh dialog from them on each call.
 */
package com.jalnonix.widget.message;

import android.app.Activity;

import com.jalnonix.widget.message.sweetalert.SweetAlertDialog;

public abstract class XConfirm {

    private Activity activity;//Activity
    private String title="提示";//标题
    private String msg;//内容
    private String oktext="确定";//OK按钮内容文字
    private String canceltext="取消";//cancle按钮内容文字
    private int type;//提示框类型

    public XConfirm(Activity _activity,String _msg) {
        this.activity=_activity;
        this.msg=_msg;
        // The two shorter constructors show a warning-style dialog; only the five-argument one
        // uses the normal style.
        this.type=SweetAlertDialog.WARNING_TYPE;
    }

    public XConfirm(Activity _activity,String _title,String _msg) {
        this.activity=_activity;
        this.msg=_msg;
        this.title=_title;
        this.type=SweetAlertDialog.WARNING_TYPE;
    }

    public XConfirm(Activity _activity,String _title,String _msg,String ok,String cancel){
        this.activity=_activity;
        this.msg=_msg;
        this.title=_title;
        this.oktext=ok;
        this.canceltext=cancel;
        this.type=SweetAlertDialog.NORMAL_TYPE;
    }

    /**
     * Empty hook, run after the OK button has dismissed the dialog.
     */
    public void onClickOK(){
    }

    public void onClickCancel(){
    }

    public void showDialog(){

        SweetAlertDialog sd = new SweetAlertDialog(activity, this.type);
        sd.setTitleText(title);
        // Back press and outside touch can also close the dialog; the two hooks are called only
        // from the button listeners below.
        sd.setCancelable(true);
        sd.setCanceledOnTouchOutside(true);
        sd.setContentText(this.msg);
        sd.setCancelText(canceltext);
        sd.setConfirmText(oktext);
        sd.showCancelButton(true);
        sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Dismisses the dialog before running the hook, so the hook runs with this dialog
                // already closing.
                sd.dismiss();
                onClickCancel();
            }
        });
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
