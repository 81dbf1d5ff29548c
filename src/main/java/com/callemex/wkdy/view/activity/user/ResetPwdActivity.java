/*
 * Lets a user set a new password for the phone number passed in the "user_phone" intent extra,
 * checking the two entries on screen before sending. postUpdate calls UserDao.resetPwd inside
 * XTaskHelper.doThread and keeps the result in entity. onSuccess then reads that entity to report
 * a request failure, a server-side refusal, or success. On success the screen closes after a
 * delay.
 */
package com.callemex.wkdy.view.activity.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.utils.DelayHandler;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.dao.UserDao;

public class ResetPwdActivity extends XBaseActivity {

	private Button back_btn, certain_btn;
	private EditText new_pwd_et, confirm_pwd_et;
	/**
	 * Written by doThread and read by onSuccess, so it carries the result between the two halves
	 * of the task.
	 */
	private Model<User> entity;
	private String phone;
	private UserDao userDao;
	
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_pwd_layout);
	}

	@Override
	protected void initElements() {
		back_btn = findButton(R.id.reset_back_btn);
		certain_btn = findButton(R.id.certain_btn);
		new_pwd_et = findEidtText(R.id.new_pwd_et);
		confirm_pwd_et = findEidtText(R.id.confirm_pwd_et);
	}

	@Override
	protected void initObject() {
		// When the extra is absent, phone keeps its current value, which is null on a fresh
		// screen.
		if (getIntent().getStringExtra("user_phone") != null) {
			phone = getIntent().getStringExtra("user_phone");
		}
		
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
		back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		certain_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each check re-reads and trims the field, so the value that is checked is the
				// same one passed to postUpdate.
				if (new_pwd_et.getText().toString().trim().equals("")) {
					showInfo("请输入新密码！");
					return;
				}
				
				if (new_pwd_et.getText().toString().trim().length() < 6) {
					showInfo("密码至少为6位！");
					return;
				}
				
				if (confirm_pwd_et.getText().toString().trim().equals("")) {
					showInfo("请确认新密码！");
					return;
				}
				
				if (!new_pwd_et.getText().toString().trim().equals(confirm_pwd_et.getText().toString().trim())) {
					showInfo("两次输入的密码不一致，请重新输入！");
					return;
				}
				
				// The loading indicator opened here is closed at the start of onSuccess, before
				// any result is examined.
				showLoading();
				postUpdate(new_pwd_et.getText().toString().trim());
			}
		});
	}
	
    protected void postUpdate(final String pwd) {
    	new XTaskHelper() {

    		@Override
    		public void onSuccess() {
    			super.onSuccess();
    			closeLoading();
    			// getHttpSuccess reports on the request itself. getSuccess is the server's
    			// verdict, and its message is shown when the server refuses the reset.
    			if(entity.getHttpSuccess()){
    				if(entity.getSuccess()){
    					showSuccess("密码重置成功");
    					// Finishing goes through DelayHandler rather than happening at once, so
    					// the success message stays visible before the screen closes.
    					new DelayHandler(2400) {

    						@Override
    						public void doThread() {
    							super.doThread();
    							finish();
    						}
    						
    					};
    				}else{
    					showInfo(entity.getMsg());
    				}
    			}else{
    				showInfo(entity.getHttpMsg());
    			}
    		}

    		@Override
    		public void doThread() {
    			super.doThread();
    			// onSuccess relies on this assignment having run first, since it reads entity
    			// without a null check.
    			entity = userDao.resetPwd(phone, pwd);
    		}
    	};
    }

}
