/*
 * Splash screen: after a two-second delay it opens StartActivity when XApp reports a first install
 * and MainActivity otherwise, and finishes itself in every branch.
 */
package com.callemex.wkdy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XApp;
import com.callemex.wkdy.R;

/**
 * 启动页：延时后根据是否首次安装跳转到引导页或主页
 */
public class LauncherActivity extends XBaseActivity{
	
	private ImageView tszImageView;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_launcher_layout);
	}

	@Override
	protected void initElements() {
		tszImageView = findImageView(R.id.launcher_main_pub_360);
	}

	@Override
	protected void initObject() {
		isInner = true;
	}

	@Override
	protected void initInterFace() {
		// The channel name is read under the UMENG_CHANNEL key, with BASE as the fallback; only
		// the value 360 makes the extra image visible.
		String mHttpChannel = XApp.getChannelName(getApplicationContext(), "UMENG_CHANNEL", "BASE");
		if(mHttpChannel.equals("360")){
			tszImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		// The redirect runs after 2000 ms on the thread that created this Handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					Boolean isFirst = XApp.isFirstSetup(getApplicationContext());
					
					if (isFirst){
						Intent intent = new Intent(getApplicationContext(), StartActivity.class);
						startActivity(intent);
						finish();
					}else{
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						finish();
					}
				}catch(Exception e){
					// Any exception while checking for a first install falls back to the main
					// screen, so the launcher still closes.
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 2000);
	}

	@Override
	protected void initEvent() {
	}
}
