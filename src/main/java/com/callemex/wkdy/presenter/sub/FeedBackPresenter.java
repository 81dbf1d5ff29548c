/*
 * Sends the feedback text from the view together with the signed-in uid from UserData, then tells
 * the view whether the submission was accepted.
 */
package com.callemex.wkdy.presenter.sub;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.FeedBack;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.api.sub.IFeedBackView;

public class FeedBackPresenter extends BasePresenter<IFeedBackView> {
	private UserDao dao;
	/**
	 * Result of the last submission, written in doThread and read in onSuccess.
	 */
	private Model<FeedBack> entity;

	public FeedBackPresenter(Activity activity) {
		super(activity);
		dao = new UserDao(activity);
	}

	public void submitFunc() {
		// The loading message opened here is closed in onSuccess on every outcome.
		mView.showLoading("提交中...");
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				// Network errors show getHttpMsg and service errors show getMsg; feedSuccess is
				// called only when both checks pass.
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						mView.feedSuccess();
					} else {
						mView.showInfo(entity.getMsg());
					}
				} else {
					mView.showInfo(entity.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				entity = dao.feedBack(mView.getContent(), 0,UserData.get(mActivity).getUid());
			}

		};
	}
}
