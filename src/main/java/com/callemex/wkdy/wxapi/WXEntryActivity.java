/*
 * Receives WeChat's callback intents and passes them to the WeChat API, which calls onReq or
 * onResp on this activity. onCreate and onNewIntent both route the intent through handleIntent and
 * close at once if it is not a WeChat callback. onResp always sets both the code and the message,
 * so no earlier sign-in result is left over.
 */
package com.callemex.wkdy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.callemex.wkdy.configure.MVar;

/**
 * WeChat hands its answers to this activity (by its name, <package>.wxapi.WXEntryActivity). The answer to a sign-in
 * is left in MVar (the code, or an error message) for the screen that asked, which reads it when it resumes. Answers
 * to shares need nothing. The activity shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the activity is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not acted on; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // On success the code replaces any earlier one and the message is cleared; on failure
            // the reverse, so exactly one of the two is set.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                MVar.wechatCode = ((SendAuth.Resp) resp).code;
                MVar.wechatErrorMsg = "";
            } else {
                MVar.wechatCode = "";
                // Cancel and denial get their own messages; every other error code shares the
                // generic one.
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    MVar.wechatErrorMsg = "已取消微信授权";
                } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    MVar.wechatErrorMsg = "微信授权被拒绝";
                } else {
                    MVar.wechatErrorMsg = "微信授权失败";
                }
            }
        }
        finish();
    }
}
