/*
 * Manages the signed-in user's block list: it pages through blocked users and unblocks one of
 * them. refreshFunc and loadMoreFunc query with the uid from UserData and share entity and
 * pageIndex, while removeBlack stores its reply in a separate removeModel, so an unblock result
 * never overwrites the list result. Each onSuccess reads the model that its own doThread stored,
 * and it shows either the data or a network or service message.
 */
package com.callemex.wkdy.presenter.sub;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.UserBlack;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.api.sub.IBlackListView;

public class BlackListPresenter extends BasePresenter<IBlackListView> {
	private UserDao dao;
	private Model<UserBlack> entity;
	/**
	 * Result of the last unblock request, separate from the list result in entity.
	 */
	private Model<UserBlack> removeModel;
	private int pageIndex = 1;

	public BlackListPresenter(Activity activity) {
		super(activity);
		dao = new UserDao(activity);
	}

	/**
	 * black_uid is the user to unblock; index is passed back unchanged to removeBlackSuccess once
	 * the service confirms the unblock.
	 */
	public void removeBlack(Long black_uid, final int index) {
		// Opened here and closed in onSuccess on every outcome.
		mView.showLoading();
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (removeModel.getHttpSuccess()) {
					if (removeModel.getSuccess()) {
						mView.removeBlackSuccess(index);
					} else {
						mView.showInfo(removeModel.getMsg());
					}
				} else {
					mView.showInfo(removeModel.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				// The signed-in user's uid from UserData is paired with black_uid.
				removeModel = dao.removeBlack(UserData.get(mActivity).getUid(),
						black_uid);
			}

		};
	}

	public void refreshFunc() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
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
				// Reset before the request, so even a failed refresh returns paging to page 1.
				pageIndex = 1;
				entity = dao.blackList(UserData.get(mActivity).getUid(),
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
				// Incremented before the request and restored if it fails.
				pageIndex++;
				entity = dao.blackList(UserData.get(mActivity).getUid(),
						pageIndex);
				// A network or service failure rolls back the increment, so an index of 2 becomes
				// 3 for the call and returns to 2, and the next call requests page 3 again.
				if (!entity.getHttpSuccess() || !entity.getSuccess()) {
					pageIndex--;
				}
			}

		};
	}

}
