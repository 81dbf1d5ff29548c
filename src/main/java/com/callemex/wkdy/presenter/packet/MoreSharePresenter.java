/*
 * Fetches pages of PacketShare records for the view's pid through PacketDao and passes them to the
 * IMoreShareView. Both methods start an XTaskHelper. Its doThread stores the DAO result in the
 * shared entity field, and its onSuccess reads that field back and closes loading. On success the
 * list and total count go to the view; a failed result shows the server message, and a failed
 * request shows the HTTP message. The type argument picks slist0, queried by pid only, or slist1,
 * which also sends the logged-in user's uid.
 */
package com.callemex.wkdy.presenter.packet;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.PacketShare;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.PacketDao;
import com.callemex.wkdy.view.api.packet.IMoreShareView;

public class MoreSharePresenter extends BasePresenter<IMoreShareView> {
	private PacketDao dao;
	/**
	 * Number of the page last fetched, starting at 1. A refresh sets it back to 1 and each
	 * successful load-more moves it on, for example 1 to 2 to 3. Because both methods share it, a
	 * refresh restarts paging for later load-more calls.
	 */
	private int pageIndex = 1;
	private Model<PacketShare> entity;

	public MoreSharePresenter(Activity context) {
		super(context);
		this.dao = new PacketDao(context);
	}

	public void refreshFunc(final int type) {
		new XTaskHelper() {
			@Override
			public void doThread() {
				super.doThread();
				// The reset happens whatever the outcome, so paging restarts at page 1 even when
				// the refresh request fails.
				pageIndex = 1;
				if (type == 0) {
					entity = dao.slist0(mView.getPid(), pageIndex);
				} else {
					entity = dao.slist1(mView.getPid(), UserData.get(
							mActivity).getUid(), pageIndex);
				}
			}

			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						// A successful result with a null list makes no view call at all, so the
						// view gets neither data nor a message.
						if(entity.getListDatas() != null){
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

		};

	}

	public void loadMoreFunc(final int type) {

		new XTaskHelper() {

			@Override
			public void doThread() {
				super.doThread();
				// The page advances before the request and is rolled back when the request fails,
				// so a failed page is asked for again on the next call.
				pageIndex++;
				if (type == 0) {
					entity = dao.slist0(mView.getPid(), pageIndex);
				} else {
					entity = dao.slist1(mView.getPid(), UserData.get(
							mActivity).getUid(), pageIndex);
				}
				// Either kind of failure counts here, whether the request failed or the server's
				// result did.
				if (!entity.getHttpSuccess() || !entity.getSuccess()) {
					pageIndex--;
				}
			}

			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						if(entity.getListDatas() != null){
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

		};
	}

}
