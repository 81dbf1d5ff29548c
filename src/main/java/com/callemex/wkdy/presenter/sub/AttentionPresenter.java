/*
 * Drives the list of users that the signed-in user follows, and lets one of them be unfollowed.
 * refreshFunc and loadMoreFunc page through that list for the uid read from UserData, and they
 * share entity and pageIndex. cancelAttention writes to its own removeModel, so an unfollow result
 * never replaces the list result held in entity. Each task stores its model in doThread and reads
 * it in onSuccess, sending network errors to getHttpMsg and service errors to getMsg.
 */
package com.callemex.wkdy.presenter.sub;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.UserRelation;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.api.sub.IAttentionView;

public class AttentionPresenter extends BasePresenter<IAttentionView> {
	private UserDao dao;
	private Model<UserRelation> entity;
	/**
	 * Result of the last unfollow request, kept apart from entity.
	 */
	private Model<UserRelation> removeModel;
	/**
	 * Last page loaded; refreshFunc resets it to 1.
	 */
	private int pageIndex = 1;

	public AttentionPresenter(Activity activity) {
		super(activity);
		dao = new UserDao(activity);
	}

	/**
	 * uid is the followed user, paired with the signed-in user's uid from UserData; index is
	 * handed back unchanged to cancelAttentionSuccess.
	 */
	public void cancelAttention(Long uid, final int index) {
		// Within this class, only this method opens the loading indicator itself; onSuccess closes
		// it on every outcome.
		mView.showLoading();
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (removeModel.getHttpSuccess()) {
					if (removeModel.getSuccess()) {
						mView.cancelAttentionSuccess(index);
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
				removeModel = dao.cancelAttention(
						UserData.get(mActivity).getUid(), uid);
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
				// Reset before the request, so a failed refresh still leaves paging at page 1.
				pageIndex = 1;
				entity = dao.attentionList(UserData.get(mActivity).getUid(),
						pageIndex);
			}

		};
	}

	/**
	 * Loads the next page; pageIndex rises before the request and falls back on failure.
	 */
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
				pageIndex++;
				entity = dao.attentionList(UserData.get(mActivity).getUid(),
						pageIndex);
				// Either kind of failure undoes the increment: an index of 3 becomes 4 for the
				// request and returns to 3, so the next call asks for page 4 again.
				if (!entity.getHttpSuccess() || !entity.getSuccess()) {
					pageIndex--;
				}
			}

		};
	}

}
