/*
 * Shows an update prompt with a single button whose click dismisses the dialog and runs the
 * overridable onClickOK. The isForce flag decides whether the user can close the dialog any other
 * way.
 */
package com.jalnonix.widget.message;

import android.app.Activity;

import com.jalnonix.widget.message.sweetalert.SweetAlertDialog;

public abstract class XUpdateBox {

    private Activity activity;//Activity
    private String title="更新提示";//标题
    private String msg;//内容
    private String btnText ="马上更新";//按钮文字
    /**
     * Defaults to true, but every constructor overwrites it with its argument.
     */
    private Boolean isForce =true;//是否强制更新

    public XUpdateBox(Activity _activity,String _msg,Boolean _isforce) {

        this.activity=_activity;
        this.msg=_msg;
        this.isForce=_isforce;
    }

    public XUpdateBox(Activity _activity,String _title,String _msg,Boolean _isforce) {

        this.activity=_activity;
        this.msg=_msg;
        this.title=_title;
        this.isForce=_isforce;
    }

    public XUpdateBox(Activity _activity,String _title,String _msg,Boolean _isforce,String buttonText) {

        this.activity=_activity;
        this.msg=_msg;
        this.title=_title;
        this.isForce=_isforce;
        this.btnText=buttonText;
    }

    /**
     * Empty hook, run after the button dismisses the dialog.
     */
    public void onClickOK(){

    }

    public void showDialog(){

        SweetAlertDialog sd = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        sd.setTitleText(title);
        // When isForce is true, both back press and outside touch are disabled, so the button is
        // the way to close the dialog. When isForce is false, both are allowed.
        sd.setCancelable(!this.isForce);
        sd.setCanceledOnTouchOutside(!this.isForce);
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
