/*
 * Backs seat selection. refreshFunc fetches the seats for the given ids, and order books the
 * chosen seats. Each stores the DAO reply in a field, and its onSuccess checks that field for
 * transport and server success before calling the view or showing the relevant message.
 */
package com.callemex.wkdy.presenter.ticket;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Order;
import com.callemex.wkdy.bean.Seat;
import com.callemex.wkdy.dao.TicketDao;
import com.callemex.wkdy.view.api.ticket.ISelTicketView;

public class SelTicketPresenter extends BasePresenter<ISelTicketView> {
	private TicketDao dao;

	private Model<Seat> entity;

	private Model<Order> action;

	public SelTicketPresenter(Activity activity) {
		super(activity);
		this.dao = new TicketDao(activity);
	}

	public void refreshFunc(Long hid, String pid, Long cid) {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						mView.onRefreshComplete(entity.getListDatas());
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
				entity = dao.seatList(hid, pid, cid);
			}
		};
	}

	/**
	 * Arguments reach dao.order as uid, pid, sids, which is not the order they have in this
	 * method's signature.
	 */
	public void order(String sids, String pid, Long uid) {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (action.getHttpSuccess()) {
					if (action.getSuccess()) {
						// When the server reports success but returns no order bean, orderSuccess
						// is not called and no message appears, although the loading indicator has
						// already been closed.
						if (action.getBean() != null) {
							mView.orderSuccess(action.getBean().getOrderNo());
						}
					} else {
						mView.showInfo(action.getMsg());
					}
				} else {
					mView.showInfo(action.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				action = dao.order(uid, pid, sids);
			}
		};
	}
}
