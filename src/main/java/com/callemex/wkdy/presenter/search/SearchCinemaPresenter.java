/*
 * Runs cinema searches for the search view one page at a time, choosing between a plain city
 * listing and a nearby listing. refreshFunc picks the query kind from the device location and the
 * saved city, records it in nearBy and resets pageIndex to 1. loadMoreFunc reuses that choice and
 * asks for the page after pageIndex. Each task stores its result in the shared entity field in
 * doThread, and its onSuccess reads that field, so onSuccess depends on doThread having filled it.
 */
package com.callemex.wkdy.presenter.search;

import android.app.Activity;

import com.jalnonix.app.XUserLocation;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XString;
import com.callemex.wkdy.bean.Ticket;
import com.callemex.wkdy.dao.TicketDao;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.api.search.ISearchCinemaView;

public class SearchCinemaPresenter extends BasePresenter<ISearchCinemaView> {
	private TicketDao dao;
	private Model<Ticket> entity;
	/**
	 * Last page that loaded successfully; refreshFunc sets it to 1, and loadMoreFunc raises it
	 * only after a reply that succeeds both on the network and at the service.
	 */
	private int pageIndex = 1;
	/**
	 * Query kind chosen by the last refreshFunc; it is false until the first refresh, so a
	 * loadMoreFunc before any refresh uses the plain listing.
	 */
	private boolean nearBy;

	public SearchCinemaPresenter(Activity activity) {
		super(activity);
		this.dao = new TicketDao(activity);
	}

	public void refreshFunc() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				// A network failure shows getHttpMsg, and a reply whose getSuccess is false shows
				// getMsg.
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						// A successful reply with a null list changes nothing in the view and
						// shows no message.
						if (entity.getListDatas() != null) {
							mView.onRefreshSuccess(entity.getListDatas(),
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
				XUserLocation loc = XApp.getLocation(mActivity);
				// Nearby lookup only when a position is known and lies in the selected city
				if (XString.isEmpty(loc.getLat())
						|| XString.isEmpty(loc.getLng())
						|| !loc.getCityName().equals(
								MUtils.readCity(mActivity))) {
					// Both branches restart at page 1, so a refresh drops the paging position of
					// the previous query, whichever kind it was.
					pageIndex = 1;
					nearBy = false;
					entity = dao.cinemaList(mView.getMid(), mView.getType(),
							mView.getCityName(), pageIndex,
							mView.getKeyWords(), "", "");
				} else {
					pageIndex = 1;
					nearBy = true;
					entity = dao.cinemaListNearBy(mView.getMid(),
							mView.getType(), mView.getCityName(), pageIndex,
							mView.getKeyWords(), "", "");
				}

			}

		};
	}

	/**
	 * Fetches the next page with the same query kind that the last refreshFunc chose, so the list
	 * does not switch query kind mid-list.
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
							mView.onLoadMoreSuccess(entity.getListDatas(),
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
				// The page only advances once it has loaded, so a failed load is retried.
				int nextPage = pageIndex + 1;
				if (!nearBy) {
					entity = dao.cinemaList(mView.getMid(), mView.getType(),
							mView.getCityName(), nextPage,
							mView.getKeyWords(), "", "");
				} else {
					entity = dao.cinemaListNearBy(mView.getMid(),
							mView.getType(), mView.getCityName(), nextPage,
							mView.getKeyWords(), "", "");
				}
				// For example, with pageIndex at 2 the request asks for page 3; on success
				// pageIndex becomes 3, and on either kind of failure it stays 2, so the next call
				// asks for page 3 again.
				if (entity.getHttpSuccess() && entity.getSuccess()) {
					pageIndex = nextPage;
				}
			}

		};
	}

}
