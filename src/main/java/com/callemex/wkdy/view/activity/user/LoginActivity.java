/*
 * Signs the user in by phone and password, WeChat or QQ, then closes, handing result 1000 back for
 * some callers. Password login checks the network and both fields before presenter.login. WeChat
 * login sets loginType and sends an auth request; onResume later reads the shared MVar.wechatCode
 * or MVar.wechatErrorMsg to call loginWithWechat or show the error. QQ results arrive in
 * onActivityResult, which routes them to loginListener; the listener stores the token and openid,
 * then calls presenter.updateQQUserInfo. onLoginTSuccess and showNext both finish, setting result
 * 1000 when "goto" is UCenterActivity, Post or flex.
 */
package com.callemex.wkdy.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.jalnonix.utils.DelayHandler;
import com.callemex.wkdy.R;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.presenter.user.LoginPresenter;
import com.callemex.wkdy.utils.MEnum;
import com.callemex.wkdy.view.api.user.ILoginView;

import org.json.JSONObject;

/**
 * 登陆Activity
 */
public class LoginActivity extends BaseActivity<ILoginView, LoginPresenter> implements ILoginView {

  private Button backButton;

  private Button loginButton;

  private TextView registerTextView;

  private TextView forgetTextView;

  private EditText unameEdit;

  private EditText passEdit;

  private ImageView wechatLoginButton;

  private ImageView tencentLoginButton;

  /**
   * Value of the "goto" extra. It stays "" when the extra is absent, so the equals checks never
   * meet null and no result is set.
   */
  private String goToWindow = "";

  private IWXAPI iwxapi;

  /**
   * Set only by the WeChat button and cleared in onLoginTSuccess. It limits onResume's WeChat
   * handling to returns from a WeChat request.
   */
  private MEnum loginType;

  private Tencent mTencent;

  /**
   * The same listener is passed to mTencent.login and to Tencent.onActivityResultData.
   */
  private IUiListener loginListener = new IUiListener() {
    @Override
    public void onError(UiError uiError) {
      showToast(uiError.errorMessage);
    }

    @Override
    public void onComplete(Object response) {
      try {
        JSONObject jsonResponse = (JSONObject) response;

        String token = jsonResponse.getString("access_token");
        String expires = jsonResponse.getString("expires_in");
        String openId = jsonResponse.getString("openid");

        // Token and openid are stored only when all three values are non-empty. A missing key
        // makes getString throw, which skips updateQQUserInfo and lands in the catch.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
          mTencent.setAccessToken(token, expires);
          mTencent.setOpenId(openId);
        }

        // 保存用户信息
        presenter.updateQQUserInfo();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCancel() {

    }
  };


  @Override
  protected void initContentView(Bundle savedInstanceState) {
    setContentView(R.layout.activity_login_layout);

    // 微信登录
    iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

    mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
  }

  @Override
  public LoginPresenter initPresenter() {
    return new LoginPresenter(this);
  }

  @Override
  protected void initElements() {
    this.backButton = this.findButton(R.id.login_back_btn);

    this.loginButton = this.findButton(R.id.login_btn);

    this.registerTextView = this.findTextView(R.id.login_register_text);

    this.forgetTextView = this.findTextView(R.id.login_forget_pwd_text);

    this.unameEdit = this.findEidtText(R.id.login_phone_editbox);

    this.passEdit = this.findEidtText(R.id.login_password_editbox);

    this.wechatLoginButton = this.findImageView(R.id.login_wechat_btn);

    this.tencentLoginButton = this.findImageView(R.id.login_qq_btn);
  }

  @Override
  protected void initObject() {
    if (this.getIntent().getStringExtra("goto") != null) {
      this.goToWindow = this.getIntent().getStringExtra("goto");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // A non-empty code starts the WeChat login; it is cleared only in onLoginTSuccess, so until
    // then each resume retries. The error message is cleared after it is shown so it appears once.
    if (this.loginType == MEnum.WechatLogin) {
      if (!XString.isEmpty(MVar.wechatCode)) {
        showLoading("处理中...");
        this.presenter.loginWithWechat();
      } else if (!XString.isEmpty(MVar.wechatErrorMsg)) {
        this.showInfo(MVar.wechatErrorMsg);
        MVar.wechatErrorMsg = "";
      }
    }
  }

  @Override
  protected void initInterFace() {

  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initEvent() {
    this.loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (XNetWork.IsConnected(getApplicationContext())) {
          // The checks run in order: network, phone, password. The getters trim their text, so
          // input of only spaces counts as empty.
          if (XString.isEmpty(getUname()))
            showInfo("请输入手机号");
          else if (XString.isEmpty(getPassWord()))
            showInfo("请输入登录密码");
          else
            presenter.login();
        } else {
          showInfo(getResources().getString(R.string.x_no_net_work));
        }
      }
    });

    this.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    this.registerTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Register and forgot-password both finish this screen, so the caller gets no result from
        // it.
        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
        startActivity(intent);
        finish();
      }
    });

    this.forgetTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), ForgetActivity.class);
        startActivity(intent);
        finish();
      }
    });

    // 微信登录
    this.wechatLoginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!iwxapi.isWXAppInstalled()) {
          showInfo("请先安装微信");
        } else {
          SendAuth.Req req = new SendAuth.Req();
          // loginType is set before sendReq so that the resume after returning from WeChat knows
          // to check the code.
          loginType = MEnum.WechatLogin;
          req.scope = "snsapi_userinfo";
          req.state = "carjob_wx_login";
          iwxapi.sendReq(req);
        }
      }
    });

    // 腾讯登录
    this.tencentLoginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With a valid session the tap logs out instead, and the next tap starts a QQ login.
        if (!mTencent.isSessionValid()) {
          mTencent.login(LoginActivity.this, "all", loginListener);
        } else {
          mTencent.logout(LoginActivity.this);
        }
      }
    });

  }

  @Override
  public void onLoginTSuccess(Boolean isNew) {
    // Clears the WeChat code and loginType so later resumes do not log in again, and flags the
    // user center for refresh.
    MVar.wechatCode = "";
    loginType = null;
    MVar.isRefreshUserCenter = true;

    // A new account goes to PerfectActivity and this screen closes without setting a result.
    if (isNew) {
      Intent intent = new Intent(getApplicationContext(), PerfectActivity.class);
      startActivity(intent);
      finish();
    } else {
      if (this.goToWindow.equals("UCenterActivity") || this.goToWindow.equals("Post")
          || this.goToWindow.equals("flex")) {
        this.setResult(1000);
      }
      finish();
    }
  }

  @Override
  public Tencent getTencent() {
    return this.mTencent;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // QQ回调
    if (requestCode == 11101 || requestCode == 10102) {
      // Only these two request codes are handed to the QQ SDK with loginListener; every code still
      // reaches the superclass.
      Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public String getUname() {
    return this.unameEdit.getText().toString().trim();
  }

  @Override
  public String getPassWord() {
    return this.passEdit.getText().toString().trim();
  }

  @Override
  public void showNext() {
    // Waits 2000 ms before closing so the message just shown stays visible. "flex" gets result
    // 1000 here as in onLoginTSuccess.
    DelayHandler handler = new DelayHandler(2000) {
      @Override
      public void doThread() {
        super.doThread();

        // Sets the same refresh flag as onLoginTSuccess but leaves wechatCode and loginType
        // unchanged.
        MVar.isRefreshUserCenter = true;

        if (goToWindow.equals("UCenterActivity") || goToWindow.equals("Post")
            || goToWindow.equals("flex")
            ) {
          setResult(1000);
        }
        finish();
      }
    };
  }
}
