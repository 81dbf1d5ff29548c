/*
 * Sets up process-wide state at start-up and keeps a hand-maintained activity list. onCreate
 * stores the running instance, calls XApp.setSetupCount, fills XParams, runs the initAppConfig
 * hook, and only then copies XInit.isDEBUG into XLoggerConfig.DEBUG. A subclass can therefore set
 * XInit.isDEBUG inside initAppConfig.
 */
package com.jalnonix.basic;

import android.app.Activity;
import android.app.Application;

import com.jalnonix.app.log.XLoggerConfig;
import com.jalnonix.util.XApp;

import java.util.ArrayList;
import java.util.List;

/**
 * get the application support
 * 
 */
public class XApplication extends Application {

	// the instance of this app
	private static XApplication instance; 
	
	private List<Activity> arrayList = new ArrayList<Activity>();
	
	public static XApplication getInstance() {
		if (instance == null)
			instance = new XApplication();
		return instance; 
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		XApp.setSetupCount(getApplicationContext());
		XParams.init(getApplicationContext());
		initAppConfig();
		XLoggerConfig.DEBUG = XInit.isDEBUG;
	}
	
	protected void initAppConfig() {
		
	}
	
	// 手动添加act
	public void AddActivity(Activity activity) {
		arrayList.add(activity);
	}

	// 从栈中删除最后一个act
	public void finishActivity() {
		// The list must not be empty, since get(size - 1) throws on an empty list.
		Activity activity = arrayList.get(arrayList.size() - 1);
		if (activity != null) {
			arrayList.remove(activity);
			activity.finish();
		}
	}
	
    // 结束所有的act
	public void Exit() {
		for (Activity ac : arrayList) {
			ac.finish();
		}
		// Activities are finished but the list is not cleared before the process is ended.
		System.exit(0);
	}
}
