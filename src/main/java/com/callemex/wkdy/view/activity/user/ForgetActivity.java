/*
 * Starts password recovery: the user requests a verification code for a phone number, then submits
 * the number and code for checking. sendVerifyCode and postUpdate each run a request in an
 * XTaskHelper and store the reply in vcode or entity. Their onSuccess reads that reply, checking
 * the HTTP outcome first and the service's success flag second. A sent code starts a countdown
 * that keeps the code button disabled. An accepted code opens ResetPwdActivity with the phone
 * number and closes this screen.
 */
package com.callemex.wkdy.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.task.XTimeUp;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.dao.VCodeDao;

/**
 * 忘记密码
 */

public class ForgetActivity extends XBaseActivity {
    private EditText phoneEditText,vcodeEditText;
    private Button backButton,vcodeButton,submitButton;
    private VCodeDao codeDao;
    /**
     * Reply to the latest code request; it is written in sendVerifyCode's doThread and read in its
     * onSuccess.
     */
    private Model<User> vcode;
    /**
     * Reply to the latest code check, passed the same way inside postUpdate.
     */
    private Model<User> entity;
    private UserDao userDao;
    /**
     * Countdown length in ticks. curSecond counts the ticks passed and is reset to 0 when a
     * countdown ends.
     */
    private int second = 60;
    private int curSecond = 0;
    private XTimeUp timeUp;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_pwd_layout);
    }

    @Override
    protected void initElements() {
        // These are plain findViewById casts, so a view of another type under one of these ids
        // would throw ClassCastException here.
        backButton = (Button) findViewById(R.id.forgetpwd_back_btn);
        submitButton = (Button) findViewById(R.id.forgetpwd_submit_btn);
        phoneEditText = (EditText) findViewById(R.id.forgetpwd_phone_et);
        vcodeEditText=(EditText) findViewById(R.id.forgetpwd_vercode_et);
        vcodeButton = (Button) findViewById(R.id.forgetpwd_get_vercode_btn);

    }

    @Override
    protected void initObject() {
        userDao=new UserDao(getApplicationContext());
        codeDao=new VCodeDao(getApplicationContext());
    }

    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness of the trimmed number is checked here. There is no length rule,
                // so any non-blank text is sent.
                if (phoneEditText.getText().toString().trim().equals("")) {
                    showInfo("请输入手机号码！");
                } else {
                    showLoading();
                    // The trimmed number is passed in as a parameter, so the task sends the text
                    // that was in the field at click time.
                    sendVerifyCode(phoneEditText.getText().toString().trim());
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneEditText.getText().toString().trim().equals("")) {
                    showInfo("请输入手机号码");
                } else if (vcodeEditText.getText().toString().trim().equals("")) {
                    showInfo("请输入验证码");
                } else {
                    // The indicator shown here is closed in postUpdate's onSuccess on every
                    // outcome.
                    showLoading();
                    postUpdate(phoneEditText.getText().toString().trim(),
                            vcodeEditText.getText().toString().trim());
                }
            }
        });
    }

    /**
     * phone and vercode are final so the anonymous task can read them in both doThread and
     * onSuccess.
     */
    protected void postUpdate(final String phone, final String vercode) {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        // Only an accepted code moves on. The trimmed phone number goes to
                        // ResetPwdActivity under the key user_phone, and finish removes this
                        // screen so going back skips it.
                        Intent intent = new Intent(getApplicationContext(),
                                ResetPwdActivity.class);
                        intent.putExtra("user_phone", phone);
                        startActivity(intent);
                        finish();
                    } else {
                        showInfo(entity.getMsg());
                    }
                } else {
                    showInfo(entity.getHttpMsg());
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                // Stores the check result for onSuccess to read.
                entity=userDao.forgetCheckVcode(phone,vercode);
            }
        };
    }

    protected void sendVerifyCode(final String phone) {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                if (vcode.getHttpSuccess()) {
                    if (vcode.getSuccess()) {
                        // No success message is shown here; the countdown on the button is the
                        // only sign that the code was sent.
                        doCale();
                    } else {
                        showInfo(vcode.getMsg());
                    }
                } else {
                    showInfo(vcode.getHttpMsg());
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                vcode=codeDao.forgetVCode(phone);
            }
        };
    }

    /**
     * Runs the same countdown as the bind screen. The label starts at 60秒后获取 and each tick lowers
     * it by one. On the 60th tick the timer stops, curSecond goes back to 0 and the button is
     * enabled again.
     */
    public void doCale(){
        vcodeButton.setText(second+ "秒后获取");
        vcodeButton.setClickable(false);
        vcodeButton.setBackgroundResource(R.drawable.gray_bg_round);
        vcodeButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white_color));
        timeUp = new XTimeUp(0, 1000){
            @Override
            public void onTick() {
                super.onTick();
                curSecond++;
                if(curSecond>=second){
                    stop();
                    curSecond=0;
                    vcodeButton.setText("获取验证码");
                    vcodeButton.setClickable(true);
                    // setBackgroundColor gives the button a flat colour background, unlike the
                    // drawable resources used on the bind screen.
                    vcodeButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.yellow_color));
                    vcodeButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white_color));
                }else{
                    // The subtraction runs before the string join, so after 59 ticks the label
                    // reads 1秒后获取.
                    vcodeButton.setText(second - curSecond +"秒后获取");
                    vcodeButton.setClickable(false);
                    vcodeButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.gray_bg_color));
                    vcodeButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white_color));
                }
            }
        };
        timeUp.start();
    }

    /**
     * The resend countdown stops with the screen, so it no longer updates this screen's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timeUp is null if no code was ever sent successfully, and then there is nothing to stop.
        if (timeUp != null) {
            timeUp.stop();
        }
    }
}
