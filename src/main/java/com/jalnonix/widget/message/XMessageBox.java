/*
 * Shows a normal-style SweetAlertDialog with one button and calls the overridable onClickOK after
 * that button dismisses it. The constructors only fill the title, message and button text that
 * showDialog reads.
 */
package com.jalnonix.widget.message;

import android.app.Activity;

import com.jalnonix.widget.message.sweetalert.SweetAlertDialog;

public abstract class XMessageBox {

    private Activity activity;//Activity
    private String title="提示";//标题
    private String msg;//内容
    private String btnText ="知道了";//按钮文字

    public XMessageBox(Activity _activity,String _msg) {

        this.activity=_activity;
        this.msg=_msg;
    }

    public XMessageBox(Activity _activity,String _title,String _msg) {

        this.activity=_activity;
        this.msg=_msg;
        this.title=_title;
    }

    /**
     * This constructor puts the button text before the title and message, unlike the other
     * constructors.
     */
    public XMessageBox(Activity _activity,String _btn,String _title,String _msg) {

        this.activity=_activity;
        this.msg=_msg;
        this.title=_title;
        this.btnText = _btn;
    }

    public void onClickOK(){

    }

    public void showDialog(){

        SweetAlertDialog sd = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        sd.setTitleText(title);
        // Back press or outside touch also close the dialog, and onClickOK runs only from the
        // button listener.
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
