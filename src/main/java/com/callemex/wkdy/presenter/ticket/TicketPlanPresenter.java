/*
 * Fetches the screening plans for the view's mid and cid and the given type. Once the transport
 * and server checks both pass, it hands the list with its total count to the view; otherwise it
 * shows the corresponding message.
 */
package com.callemex.wkdy.presenter.ticket;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.TicketPlan;
import com.callemex.wkdy.dao.TicketDao;
import com.callemex.wkdy.view.api.ticket.ITicketPlanView;

public class TicketPlanPresenter extends BasePresenter<ITicketPlanView> {
	private TicketDao dao;

	private Model<TicketPlan> entity;

	public TicketPlanPresenter(Activity activity) {
		super(activity);
		this.dao = new TicketDao(activity);
	}

	public void refreshFunc(int type) {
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
				// mid and cid are read from the view inside doThread, so the values in effect when
				// the task runs are the ones sent.
				entity = dao.planList(mView.getMid(), type, mView.getCid());
			}
		};
	}
}
