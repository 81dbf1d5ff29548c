/*
 * Lets the signed-in user change their password. The submit handler checks the old, new and
 * confirmation fields in turn and stops at the first failure with a message; only when all pass
 * does it call the background request. The worker step stores the server reply in a shared field
 * that the success callback then reads, closing the loading indicator and finishing the screen
 * after a success.
 */
package com.callemex.wkdy.view.activity.sub;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.utils.DelayHandler;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;

/**
 * 修改密码界面
 */

public class ModifyPwdActivity extends XBaseActivity {
    private UserDao userDao;
    private Button backButton;
    private Button submitButton;
    private EditText oldpwdEditText;
    private EditText newpwdEditText;
    private EditText confirmEditText;
    /**
     * Written by the background step of verifyPhoneAndOldPwd and read by its onSuccess, so
     * onSuccess relies on doThread having run first.
     */
    private Model<User> entity;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_pwd_layout);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.modifypwd_back_btn);
        submitButton = findButton(R.id.modifypwd_submit_btn);
        oldpwdEditText = findEidtText(R.id.modifypwd_oldpwd_et);
        newpwdEditText = findEidtText(R.id.modifypwd_new_pwd_et);
        confirmEditText = findEidtText(R.id.modifypwd_confirm_pwd_et);
    }

    @Override
    protected void initObject() {
        userDao = new UserDao(getApplicationContext());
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
            public void onClick(View view) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run old password, then new, then confirmation. For example, an old
                // password of "abc12" fails the length check, and no request is sent.
                if (oldpwdEditText.getText().toString().trim().equals("")) {
                    showInfo("请输入密码！");
                } else if (oldpwdEditText.getText().toString().length() < 6 || oldpwdEditText.getText().toString().trim().length() > 16) {
                    showInfo("密码长度为6到16位");
                } else {
                    if (newpwdEditText.getText().toString().trim().equals("")) {
                        showInfo("请输入新密码！");
                    } else if (newpwdEditText.getText().toString().length() < 6 || newpwdEditText.getText().toString().trim().length() > 16) {
                        showInfo("密码长度应为6到16位");
                    } else {
                        if (confirmEditText.getText().toString().trim().equals("")) {
                            showInfo("请输入确认密码！");
                        } else if (!confirmEditText.getText().toString().trim().equals(newpwdEditText.getText().toString().trim())) {
                            showInfo("两次输入的密码不一致！");
                        } else {
                            showLoading();
                            verifyPhoneAndOldPwd(oldpwdEditText.getText().toString().trim(), newpwdEditText.getText().toString().trim());
                        }
                    }

                }
            }
        });
    }

    /**
     * Sends the trimmed values together with the stored user's uid.
     */
    protected void verifyPhoneAndOldPwd(final String oldpwd, final String newpwd) {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                // A transport-level failure shows the HTTP message; only a successful HTTP reply
                // is checked for a business-level success flag, and its message is shown
                // otherwise.
                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        showSuccess("修改密码成功！");
                        // The screen closes through a DelayHandler with 2400 after the success
                        // message is shown.
                        new DelayHandler(2400) {
                            @Override
                            public void doThread() {
                                super.doThread();
                                finish();
                            }
                        };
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
                entity = userDao.modifyPwd(UserData.get(getApplicationContext()).getUid(), oldpwd, newpwd);
            }
        };
    }
}
