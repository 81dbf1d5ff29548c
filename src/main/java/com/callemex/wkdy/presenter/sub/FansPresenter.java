/*
 * Pages through the signed-in user's followers for the fans view. Both methods query with the uid
 * read from UserData and share entity and pageIndex. refreshFunc resets to page 1, and
 * loadMoreFunc asks for the next page and restores the index if the load fails. Each onSuccess
 * reads the model that its doThread stored and sends either the list or a network or service
 * message to the view.
 */
package com.callemex.wkdy.presenter.sub;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.UserRelation;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.api.sub.IFansView;

public class FansPresenter extends BasePresenter<IFansView> {
	private UserDao dao;
	private Model<UserRelation> entity;
	/**
	 * Last page loaded; it starts at 1 and refreshFunc resets it to 1.
	 */
	private int pageIndex = 1;

	public FansPresenter(Activity activity) {
		super(activity);
		dao = new UserDao(activity);
	}

	public void refreshFunc() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						// A successful reply with a null list shows nothing.
						if (entity.getListDatas() != null) {
							mView.onRefreshComplete(entity.getListDatas(),
									entity.getDataCount());
						}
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
				pageIndex = 1;
				entity = dao.fansList(UserData.get(mActivity).getUid(),
						pageIndex);
			}

		};
	}

	public void loadMoreFunc() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						if (entity.getListDatas() != null) {
							mView.onLoadMoreComplete(entity.getListDatas(),
									entity.getDataCount());
						}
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
				// Raised before the call and lowered again if the load fails.
				pageIndex++;
				entity = dao.fansList(UserData.get(mActivity).getUid(),
						pageIndex);
				// For example, an index of 1 becomes 2 for the call and returns to 1 on any
				// failure, so the next call requests page 2 again.
				if (!entity.getHttpSuccess() || !entity.getSuccess()) {
					pageIndex--;
				}
			}

		};
	}

}
