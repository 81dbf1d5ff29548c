/*
 * Collects a phone number, verification code and a twice-entered password for sign-up, checks them
 * on screen, and leaves the actual requests to RegisterPresenter, which reads the fields back
 * through the IRegisterView getters. Tapping the code button asks the presenter for a code, and
 * the presenter is expected to call doCale to start the resend countdown on that button. The
 * register button runs a fixed chain of checks and only then calls presenter.register. doNext then
 * opens PerfectActivity and closes this screen. The countdown timer is kept in a field so that
 * onDestroy can stop it.
 */
package com.callemex.wkdy.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnonix.app.task.XTimeUp;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XString;
import com.callemex.wkdy.R;
import com.callemex.wkdy.presenter.user.RegisterPresenter;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.api.user.IRegisterView;

public class RegisterActivity extends
        BaseActivity<IRegisterView, RegisterPresenter> implements IRegisterView {
    private Button backButton, codeButton, registerButton;
    private TextView postTextView;
    private ImageView checkImageView;
    private EditText unameEditText, codeEditText, pwdEditText, comPwdEditText;
    /**
     * second is the countdown length in ticks and curSecond is the number of ticks elapsed.
     * curSecond goes back to 0 only when a countdown runs to its end.
     */
    private int   second = 60;
    private int curSecond = 0;
    private XTimeUp timeUp;
    /**
     * Agreement flag, which starts true, so the box counts as accepted until the user taps it off.
     * Registration is refused while it is false.
     */
    private Boolean isCheck = true;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_layout);
    }

    @Override
    public RegisterPresenter initPresenter() {
        // The presenter receives this activity as its IRegisterView, which is how it reads the
        // getters and calls back doNext and doCale.
        return new RegisterPresenter(this);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.register_back_btn);
        codeButton = findButton(R.id.register_vocode_btn);
        registerButton = findButton(R.id.register_btn);
        checkImageView = findImageView(R.id.register_check_box);
        unameEditText = findEidtText(R.id.register_phone_editbox);
        codeEditText = findEidtText(R.id.register_vcode_editbox);
        pwdEditText = findEidtText(R.id.register_password_editbox);
        comPwdEditText = findEidtText(R.id.register_password_editbox2);
        postTextView = findTextView(R.id.register_post_textview);
    }

    @Override
    protected void initObject() {

    }

    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // 注册协议切换
        checkImageView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

                // Each tap flips the flag and swaps the image in the same branch, so the icon
                // always matches isCheck.
                if(isCheck)
                {
                    isCheck = false;
                    checkImageView.setImageResource(R.mipmap.check_none);
                }
                else
                {
                    isCheck = true;
                    checkImageView.setImageResource(R.mipmap.check_sel);
                }
            }

        });

        // 注册协议查看
        postTextView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), WebSiteActivity.class);
                intent.putExtra("title", "用户协议-隐私策略");
                intent.putExtra("url", "http://m.app-site.example/page/agreement.html");
                startActivity(intent);
            }

        });

        // 返回按钮
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }

        });

        // 获取验证码按钮点击
        codeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                if(XString.isEmpty(getPhone())){
                    showInfo("请输入手机号码");
                    return;
                }

                // Only a minimum of 11 characters is enforced, so a 12-digit entry still passes.
                // The countdown does not start here; it begins only when the presenter calls
                // doCale.
                if(getPhone().length() <11){
                    showInfo("请输入正确的手机号码");
                    return;
                }

                // 请求验证码
                presenter.requestVCode();
            }

        });

        // 点击注册按钮
        registerButton.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {

                // The checks run in this order and stop at the first failure, so the user sees one
                // message at a time: phone, code, password, confirmation, length, match,
                // agreement.
                if(XString.isEmpty(getPhone())){
                    showInfo("请输入手机号码");
                    return;
                }

                if(getPhone().length() <11){
                    showInfo("请输入正确的手机号码");
                    return;
                }

                if(XString.isEmpty(getVCode())){
                    showInfo("请输入验证码");
                    return;
                }

                if(XString.isEmpty(getPassWord())){
                    showInfo("请输入密码");
                    return;
                }

                if(XString.isEmpty(getComparePassWord())){
                    showInfo("请确认密码");
                    return;
                }

                // Length is measured after trimming, so an entry of five characters padded with
                // spaces counts as 5 and is rejected.
                if(getPassWord().length() < 6){
                    showInfo("密码长度不能小于6个字符");
                    return;
                }

                // Both sides are trimmed by their getters, so passwords that differ only in
                // surrounding spaces count as equal.
                if(!getPassWord().equals(getComparePassWord())){
                    showInfo("两次输入密码不一致,请重新输入");
                    return;
                }

                if(!isCheck){
                    showInfo("请查看并同意注册协议");
                    return;
                }

                // 注册请求
                presenter.register();

            }

        });
    }

    /**
     * 注册后,下一步处理
     */
    @Override
    public void doNext() {

        Intent intent = new Intent(getApplicationContext(), PerfectActivity.class);
        startActivity(intent);
        // Finishing removes the registration screen, so going back from PerfectActivity does not
        // return here.
        finish();
    }

    /**
     * Puts the button into its grey, unclickable state showing the full count, then counts down on
     * each tick. With second = 60 the first tick shows 59, and the 60th tick stops the timer,
     * resets curSecond and restores the clickable yellow button.
     */
    @Override
    public void doCale() {


        // 设置按钮状态
        codeButton.setText(second + "秒后获取");
        codeButton.setClickable(false);
        codeButton.setBackgroundResource(R.drawable.gray_bg_round);
        codeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_color));

        // 定时倒计时
        timeUp = new XTimeUp(0,1000) {

            @Override
            public void onTick() {
                super.onTick();
                curSecond = curSecond+1;
                if (curSecond >= second) {
                    stop();
                    // Resetting here lets the next doCale call count from the start again.
                    curSecond = 0;
                    codeButton.setText("获取验证码");
                    codeButton.setClickable(true);
                    codeButton.setBackgroundResource(R.drawable.yellow_bg_round);
                    codeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_color));
                } else {
                    codeButton.setText((second - curSecond)+ "秒后获取");
                    codeButton.setClickable(false);
                    codeButton.setBackgroundResource(R.drawable.gray_bg_round);
                    codeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_color));
                }


            }

        };
        timeUp.start();

    }

    @Override
    public String getPhone() {
        // Every getter trims, so the on-screen checks and the presenter see the same values
        // without surrounding whitespace.
        return unameEditText.getText().toString().trim();
    }

    @Override
    public String getPassWord() {
        return pwdEditText.getText().toString().trim();
    }

    @Override
    public String getComparePassWord() {
        return comPwdEditText.getText().toString().trim();
    }

    @Override
    public String getVCode() {
        return codeEditText.getText().toString().trim();
    }

    /**
     * The resend countdown stops with the screen, so it no longer updates this screen's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeUp != null) {
            timeUp.stop();
        }
    }
}
