/*
 * Lets a user link a phone number to their account in two steps: first request a verification code
 * for the number, then submit the number and code together. Each step runs its request in an
 * XTaskHelper. Its doThread stores the reply in a field (vcode or entity), and its onSuccess then
 * reads that field, checking the HTTP outcome first and the service's own success flag second. A
 * sent code starts a countdown that keeps the code button disabled until the count ends. A
 * successful bind connects RMHelper's cloud, refreshes it and closes the screen with result 1001.
 */
package com.callemex.wkdy.view.activity.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.task.XTimeUp;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XString;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.RMHelper;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.dao.VCodeDao;
import com.callemex.wkdy.view.listener.IRongCloudListener;

/**
 * 绑定手机界面
 */

public class BindPhoneActivity extends XBaseActivity {
    private Button backButton,vcodeButton,submitButton;
    private EditText phoneEditText,vcodeEditText;
    /**
     * Reply to the latest code request. It is written in requestVCode's doThread and read in its
     * onSuccess, and is overwritten by every new request.
     */
    private Model<User> vcode;
    private VCodeDao codeDao;
    /**
     * Reply to the latest bind request, passed between bindFunc's doThread and onSuccess in the
     * same way.
     */
    private Model<User> entity;
    private UserDao userDao;
    /**
     * Length of the countdown in ticks. curSecond counts the ticks already passed and is put back
     * to 0 when a countdown ends, so the next countdown starts from the full value.
     */
    private int second=60;
    private int curSecond=0;
    /**
     * Keeps the running countdown so onDestroy can stop it; it stays null until a code has been
     * sent successfully.
     */
    private XTimeUp timeUp;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone_layout);
    }

    @Override
    protected void initElements() {
        backButton=findButton(R.id.bind_phone_back_btn);
        phoneEditText=findEidtText(R.id.bind_phone_phone_editbox);
        vcodeButton=findButton(R.id.bind_phone_vocode_btn);
        vcodeEditText=findEidtText(R.id.bind_vcode_editbox);
        submitButton=findButton(R.id.bind_phone_btn);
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
                // Only emptiness and a minimum length of 11 are checked. A 10-character entry is
                // rejected, while 12 characters or non-digits pass on to the server.
                if (XString.isEmpty(getPhone())) {
                    showInfo("请输入手机号码");
                } else if (getPhone().length() < 11) {
                    showInfo("请输入正确的手机号码");
                } else {
                    // The loading indicator shown here is closed in requestVCode's onSuccess,
                    // whatever the outcome.
                    showLoading();
                    requestVCode();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XString.isEmpty(getPhone())) {
                    showInfo("请输入手机号码");
                } else if (getPhone().length() < 11) {
                    showInfo("请输入正确的手机号码");
                } else if (XString.isEmpty(getVCode())) {
                    showInfo("请输入验证码");
                }
                else {
                    // Same phone checks as the code button, plus a non-empty code. The phone and
                    // code are not passed in here; the task reads them from the fields itself.
                    bindFunc();
                }
            }
        });
    }

    /**
     * 绑定手机号码
     */
    private void bindFunc(){
        // The task is only constructed here; no separate start call follows.
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                // There are two levels of failure. getHttpSuccess false means the request itself
                // failed, and its HTTP message is shown. Otherwise getSuccess false carries the
                // service's own message.
                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        showSuccess("绑定手机号成功");
                        // Both callbacks do the same thing, so refreshAll runs and the screen
                        // closes with result 1001 whether or not the cloud connection succeeds.
                        RMHelper.get(BindPhoneActivity.this).connectRMCloud(new IRongCloudListener() {
                            @Override
                            public void Success(String msg) {
                                RMHelper.get(BindPhoneActivity.this).refreshAll();
                                BindPhoneActivity.this.setResult(1001);
                                finish();
                            }

                            @Override
                            public void Fail(String msg) {
                                RMHelper.get(BindPhoneActivity.this).refreshAll();
                                BindPhoneActivity.this.setResult(1001);
                                finish();
                            }
                        });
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
                // Phone and code are read from the fields when this runs, not captured when submit
                // was tapped.
                entity=userDao.bindPhone(getPhone(),getVCode());
            }
        };
    }

    /**
     * 请求验证码
     */
    private void requestVCode(){
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                if (vcode.getHttpSuccess()) {
                    if (vcode.getSuccess()) {
                        showSuccess("验证码发送成功");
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
                // Stores the reply for onSuccess to check.
                vcode=codeDao.bindVCode(getPhone());
            }
        };
    }

    /**
     * Shows the full count on the button and disables it, then starts a timer that lowers the
     * count by one per tick. Trace: the label starts at 60秒后获取. After tick 1, curSecond is 1 and
     * the label shows 59. At tick 60, curSecond reaches 60, the timer stops, curSecond returns to
     * 0 and the button is enabled again with the yellow background.
     */
    public void doCale(){
        vcodeButton.setText(second+ "秒后获取");
        vcodeButton.setClickable(false);
        vcodeButton.setBackgroundResource(R.drawable.gray_bg_round);
        vcodeButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white_color));
            // The timer stops itself when the countdown ends; pressing the button again is blocked
            // only by setClickable(false) during the countdown.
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
                        vcodeButton.setBackgroundResource(R.drawable.yellow_bg_round);
                        vcodeButton.setTextColor(
                                ContextCompat.getColor(getApplicationContext(),R.color.white_color));
                    }else{
                        // The subtraction is evaluated before the string join, so with curSecond 1
                        // the label reads 59秒后获取 rather than joined digits.
                        vcodeButton.setText(second - curSecond +"秒后获取");
                        vcodeButton.setClickable(false);
                        vcodeButton.setBackgroundResource(R.drawable.gray_bg_round);
                        vcodeButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white_color));
                    }
                }
            };
            timeUp.start();
        }


    /**
     * 获取验证码
     */
    private String getVCode(){
        // Trimmed so that a code made only of spaces counts as empty in the submit check.
        return vcodeEditText.getText().toString().trim();
    }
    /**
     * 获取手机号码
     */
    private String getPhone(){
        // Trimmed before the checks, so surrounding spaces neither count toward the 11-character
        // minimum nor reach the server.
        return phoneEditText.getText().toString().trim();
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
