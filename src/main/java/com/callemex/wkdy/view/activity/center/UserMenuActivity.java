/*
 * Account menu screen: it opens the profile, following, fans, blacklist and password screens,
 * shares the app to WeChat and QQ, logs out, and shows which accounts are bound. Bind flags arrive
 * as Intent extras in initObject, and initInterFace makes a label visible for each true flag; the
 * phone and WeChat bind flows later set a flag and call initInterFace again. WeChat binding spans
 * several steps. A click sends an auth request and records loginType. onResume then picks up a
 * code or an error message from MVar. Two chained XTaskHelper tasks exchange the code for an open
 * ID and post that ID through UserDao.
 */
package com.callemex.wkdy.view.activity.center;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XString;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.configure.RMHelper;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.utils.MEnum;
import com.callemex.wkdy.utils.MShareUtils;
import com.callemex.wkdy.view.activity.sub.AttentionActivity;
import com.callemex.wkdy.view.activity.sub.BlacklistActivity;
import com.callemex.wkdy.view.activity.sub.FansActivity;
import com.callemex.wkdy.view.activity.sub.ModifyPwdActivity;
import com.callemex.wkdy.view.activity.user.BindPhoneActivity;
import com.callemex.wkdy.view.activity.user.InfoActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.widget.SharePopWindow;
import com.callemex.wkdy.wxapi.utils.WxTokenHelper;
import com.callemex.wkdy.wxapi.utils.WxUser;

import io.rong.imkit.RongIM;

public class UserMenuActivity extends XBaseActivity {

    private Button backButton;
    private Button logoutButton;

    private RelativeLayout infoLayout;
    private RelativeLayout attentionLayout;
    private RelativeLayout fansLayout;
    private RelativeLayout blackListLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout updatePwdLayout;


    /**
     * 帐号绑定按钮和文本
     */
    private RelativeLayout bindPhoneLayout;
    private RelativeLayout bindTencentLayout;
    private RelativeLayout bindWechatLayout;
    private RelativeLayout bindSinaLayout;

    private TextView bindPhoneTextView;
    private TextView bindTencentTextView;
    private TextView bindWechatTextView;
    private TextView bindSinaTextView;


    private UserDao userDao;
    /**
     * Result of the bind request, written in bindUserInfo's doThread and read in its onSuccess.
     */
    private Model<User> action;

    /**
     * Bind states start false and are set from Intent extras. In this class, only the phone and
     * WeChat flags are later set to true.
     */
    private Boolean isBindPhone = false;
    private Boolean isBindSina = false;
    private Boolean isBindWechat = false;
    private Boolean isBindTenceht = false;


    /**
     * Result of the code exchange, shared through this field between bindWithWechat's doThread and
     * its onSuccess.
     */
    private WxUser wxUser;
    /**
     * Set to WechatLogin only when a WeChat auth request is sent, and set to null after a
     * successful exchange. This way onResume only handles WeChat results that this screen asked
     * for.
     */
    private MEnum loginType;

    private IWXAPI iwxapi;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_user_menu_layout);
        // The handle created here is later used both to check that WeChat is installed and to send
        // the auth request.
        this.iwxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");

    }

    @Override
    protected void initElements() {
        this.backButton = this.findButton(R.id.user_menu_back_btn);
        this.logoutButton = this.findButton(R.id.logout);
        this.infoLayout = this.findRelativeLayout(R.id.user_menu_infos_relativelayout);
        this.attentionLayout = this.findRelativeLayout(R.id.user_menu_attention_relativelayout);
        this.fansLayout = this.findRelativeLayout(R.id.user_menu_fans_relativelayout);
        this.blackListLayout = this.findRelativeLayout(R.id.user_menu_my_blacklist_relativelayout);
        this.shareLayout = this.findRelativeLayout(R.id.user_menu_shareto_friends_relativelayout);
        this.updatePwdLayout = this.findRelativeLayout(R.id.modifypwd_relativelayout);

        // 帐号绑定事件控件
        this.bindPhoneLayout = this.findRelativeLayout(R.id.user_menu_phone_relativelayout);
        this.bindTencentLayout = this.findRelativeLayout(R.id.user_menu_tencent_relativelayout);
        this.bindWechatLayout = this.findRelativeLayout(R.id.user_menu_wechat_relativelayout);
        this.bindSinaLayout = this.findRelativeLayout(R.id.user_menu_sina_relativelayout);


        this.bindPhoneTextView = this.findTextView(R.id.user_menu_phone_isbind_text);
        this.bindTencentTextView = this.findTextView(R.id.user_menu_tencent_isbind_text);
        this.bindWechatTextView = this.findTextView(R.id.user_menu_wechat_isbind_text);
        this.bindSinaTextView = this.findTextView(R.id.user_menu_sina_isbind_text);

    }

    @Override
    protected void initObject() {
        userDao = new UserDao(getApplicationContext());

        // Every extra defaults to false, so a caller that passes none shows all accounts as
        // unbound. The Sina flag is read from the key "bind_sian", so callers must use that exact
        // spelling.
        this.isBindPhone = this.getIntent().getBooleanExtra("bind_phone", false);
        this.isBindSina = this.getIntent().getBooleanExtra("bind_sian", false);
        this.isBindTenceht = this.getIntent().getBooleanExtra("bind_tencent", false);
        this.isBindWechat = this.getIntent().getBooleanExtra("bind_wechat", false);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the WeChat auth flow lands here. A non-empty code starts the bind;
        // otherwise a non-empty error message is shown and then cleared, so a later resume does
        // not show it again.
        if(loginType == MEnum.WechatLogin) {
            if (!XString.isEmpty(MVar.wechatCode)) {
                this.showLoading("处理中...");
                bindWithWechat();
            } else if (!XString.isEmpty(MVar.wechatErrorMsg)) {
                this.showInfo(MVar.wechatErrorMsg);
                MVar.wechatErrorMsg = "";
            }
        }
    }

    @Override
    protected void initInterFace() {
        // Labels are only ever made visible here, never hidden, so calling this again after a bind
        // just reveals the newly bound account.
        if(this.isBindPhone) {
            this.bindPhoneTextView.setVisibility(View.VISIBLE);
        }

        if(this.isBindTenceht) {
            this.bindTencentTextView.setVisibility(View.VISIBLE);
        }

        if(this.isBindWechat) {
            this.bindWechatTextView.setVisibility(View.VISIBLE);
        }

        if(this.isBindSina) {
            this.bindSinaTextView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
                startActivity(intent);
            }
        });

        this.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XConfirm confirm = new XConfirm(UserMenuActivity.this,"提示", "确定要退出登录吗?") {
                    @Override
                    public void onClickOK() {
                        super.onClickOK();

                        // Runs only after the user confirms. The UserData login, the RongIM
                        // connection and the RMHelper cache list are all cleared before the
                        // refresh flag is raised and the screen closes.
                        UserData.get(getApplicationContext()).logout();
                        RongIM.getInstance().logout();
                        RMHelper.get(getApplicationContext()).clearCacheList();

                        MVar.isRefreshUserCenter = true;
                        logoutButton.setVisibility(View.GONE);

                        finish();
                    }
                };
                confirm.showDialog();
            }
        });

        this.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopWindow popWindow = new SharePopWindow(UserMenuActivity.this) {
                    @Override
                    public void onShareWxFriend() {
                        super.onShareWxFriend();

                        // Type 0 is passed for the friend target here, and 1 for the zone target
                        // below. If the returned message is non-empty it is shown to the user; if
                        // it is empty, nothing is shown.
                        String msg = MShareUtils.shareToWechat(UserMenuActivity.this, 0,
                                getResources().getString(R.string.app_name),
                                "微咖电影APP，影视资讯、素人影评、同城约影、免费观影团一步到位",
                                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                                "http://share-site.example/"
                        );

                        if(!XString.isEmpty(msg)) {
                            showInfo(msg);
                        }
                    }

                    @Override
                    public void onShareWxZone() {
                        super.onShareWxZone();
                        String msg = MShareUtils.shareToWechat(UserMenuActivity.this, 1,
                                getResources().getString(R.string.app_name),
                                "微咖电影APP，影视资讯、素人影评、同城约影、免费观影团一步到位",
                                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                                "http://share-site.example/"
                        );
                        if(!XString.isEmpty(msg)) {
                            showInfo(msg);
                        }
                    }

                    @Override
                    public void onShareSina() {
                        super.onShareSina();
                    }

                    @Override
                    public void onShareQQFriend() {
                        super.onShareQQFriend();

                        // Unlike the WeChat calls, the QQ share takes an image URL instead of a
                        // decoded bitmap, and no result is read back.
                        MShareUtils.shareToQQ(UserMenuActivity.this, 0,
                                getResources().getString(R.string.app_name),
                                "微咖电影APP，影视资讯、素人影评、同城约影、免费观影团一步到位",
                                "http://cdn-host.example/logo/360.png",
                                "http://share-site.example/"
                        );
                    }

                    @Override
                    public void onShareQQZone() {
                        super.onShareQQZone();
                        MShareUtils.shareToQQ(UserMenuActivity.this, 1,
                                getResources().getString(R.string.app_name),
                                "微咖电影APP，影视资讯、素人影评、同城约影、免费观影团一步到位",
                                "http://cdn-host.example/logo/360.png",
                                "http://share-site.example/"
                        );

                    }
                };
                popWindow.show();
            }
        });

        this.blackListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blacklist and password change both require a login. Otherwise LoginActivity
                // opens with request code 1008, and onActivityResult then shows the logout button
                // again.
                if(UserData.get(getApplicationContext()).isLogin()) {
                    Intent intent = new Intent(getApplicationContext(), BlacklistActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, 1008);
                }
            }
        });

        this.updatePwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserData.get(getApplicationContext()).isLogin()) {
                    Intent intent = new Intent(getApplicationContext(), ModifyPwdActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, 1008);
                }
            }
        });

        // Unlike blacklist and password, the following and fans screens open without a login
        // check.
        this.attentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AttentionActivity.class));
            }
        });

        this.fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), FansActivity.class));
            }
        });

        this.bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BindPhoneActivity.class);
                // Request code 1001 is matched in onActivityResult, which marks the phone as bound
                // only if BindPhoneActivity also returns result code 1001.
                startActivityForResult(intent, 1001);
            }
        });

        this.bindWechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the WeChat app installed, no request is sent and loginType keeps its
                // previous value.
                if (!iwxapi.isWXAppInstalled()) {
                    showInfo("请先安装微信");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    // loginType is set before sendReq so that onResume, which runs when the user
                    // comes back from WeChat, knows to look for a code.
                    loginType = MEnum.WechatLogin;
                    req.scope = "snsapi_userinfo";
                    req.state = "carjob_wx_login";
                    iwxapi.sendReq(req);
                }
            }
        });

        this.bindSinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        this.bindTencentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    /**
     * Exchanges MVar.wechatCode through WxTokenHelper for WeChat user info, then hands the open ID
     * to bindUserInfo. The loading dialog shown in onResume stays open on success and is closed by
     * bindUserInfo; on failure it is closed here.
     */
    protected void bindWithWechat() {

        new XTaskHelper() {

            @Override
            public void doThread() {
                super.doThread();
                wxUser = WxTokenHelper.userInfo(MVar.wechatCode);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (wxUser.getIsSuccess()) {
                    bindUserInfo(wxUser.getOpenID());
                    // The code and loginType are reset only on success, so onResume does not start
                    // the same bind again. After a failure, both keep their values.
                    MVar.wechatCode = "";
                    loginType = null;
                } else {
                    closeLoading();
                    showInfo(wxUser.getMessage());
                }
            }

        };
    }

    /**
     * Posts the open ID through UserDao as a WeChat binding. The result is checked in two layers:
     * getHttpSuccess for the request itself, then getSuccess for the reply, and each layer has its
     * own message to show.
     */
    private void bindUserInfo(final String openId) {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                if (action.getHttpSuccess()) {
                    if (action.getSuccess()) {
                        isBindWechat = true;
                        // Running initInterFace again reveals the WeChat label now that the flag
                        // is true.
                        initInterFace();
                    } else {
                        showInfo(action.getMsg());
                    }
                } else {
                    showInfo(action.getHttpMsg());
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                action = userDao.bindOther(openId, MEnum.WechatLogin);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the login screen, whatever its result code, flags a refresh and shows
        // the logout button.
        if(requestCode == 1008) {
            MVar.isRefreshUserCenter = true;
            this.logoutButton.setVisibility(View.VISIBLE);
        }

        // Phone binding counts only when both codes are 1001. The phone label then appears through
        // initInterFace.
        if(requestCode == 1001 && resultCode == 1001) {
            this.isBindPhone = true;
            MVar.isRefreshUserCenter = true;
            this.initInterFace();
        }
    }
}
