/*
 * Loads paged cinema lists, plus extra info per cinema, for the ticket list screen. Each list
 * request uses the nearby-ordered call when the device location is usable for the displayed city,
 * and the plain call otherwise. pageIndex makes refresh restart at page one and load-more ask for
 * the next page. Results reach the view only after both the transport and server success checks
 * pass.
 */
package com.callemex.wkdy.presenter.ticket;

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
import com.callemex.wkdy.view.api.ticket.ITicketListView;

public class TicketListPresenter extends BasePresenter<ITicketListView> {
	private TicketDao dao;

	private Model<Ticket> entity;
	private Model<Ticket> infoEntity;

	/**
	 * Last page loaded. refreshFunc resets it to 1, and loadMoreFunc advances it by one but keeps
	 * it unchanged when the request fails.
	 */
	private int pageIndex = 1;

	public TicketListPresenter(Activity activity) {
		super(activity);
		this.dao = new TicketDao(activity);
	}

	public void refreshFunc(final int type) {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						mView.onRefreshComplete(entity.getListDatas(),
								entity.getDataCount());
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
				XUserLocation location = XApp.getLocation(mActivity);
				// Falls back to the plain list when latitude or longitude is empty, or when the
				// located city differs from the city MUtils has saved. Only a full location inside
				// the saved city uses cinemaListNearBy.
				if (XString.isEmpty(location.getLat())
						|| XString.isEmpty(location.getLng())
						|| !location.getCityName().equals(
								MUtils.readCity(mActivity))) {
					pageIndex = 1;
					entity = dao.cinemaList(mView.getMid(), type,
							mView.getCityName(), pageIndex, "",
							mView.getDistIds(), mView.getCinemaTags());
				} else {
					pageIndex = 1;
					entity = dao.cinemaListNearBy(mView.getMid(), type,
							mView.getCityName(), pageIndex, "",
							mView.getDistIds(), mView.getCinemaTags());
				}
			}
		};
	}

	public void loadMoreFunc(final int type) {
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
				XUserLocation location = XApp.getLocation(mActivity);
				if (XString.isEmpty(location.getLat())
						|| XString.isEmpty(location.getLng())
						|| !location.getCityName().equals(
								MUtils.readCity(mActivity))) {
					// Incremented before the request and restored below if the request fails.
					pageIndex++;
					entity = dao.cinemaList(mView.getMid(), type,
							mView.getCityName(), pageIndex, "",
							mView.getDistIds(), mView.getCinemaTags());
				} else {
					pageIndex++;
					entity = dao.cinemaListNearBy(mView.getMid(), type,
							mView.getCityName(), pageIndex, "",
							mView.getDistIds(), mView.getCinemaTags());
				}
				// For example, starting at page 3, a failed request asks for page 4 and then
				// reverts to 3, so the next load-more retries page 4.
				if (!entity.getHttpSuccess() || !entity.getSuccess()) {
					pageIndex--;
				}
			}
		};
	}

	public void findInfos(String cids) {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				// No loading indicator is closed and no message is shown here; only a fully
				// successful reply updates the view.
				if (infoEntity.getHttpSuccess()) {
					if (infoEntity.getSuccess()) {
						mView.refreshInfoSuccess(infoEntity.getMapInfo());
					}
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				infoEntity = dao.cinemaInfos(mView.getMid(), cids);
			}
		};
	}

}
