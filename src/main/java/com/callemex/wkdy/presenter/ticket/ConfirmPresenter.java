/*
 * Drives the order-confirmation screen through TicketDao. Each public method builds a task: its
 * doThread calls the DAO with values read from the view and stores the reply in that method's own
 * Model field, and its onSuccess reads the field back. Replies are checked in two stages,
 * transport success first and then the server's success flag. Either failure message goes to
 * showInfo, and only a full success reaches the matching view callback.
 */
package com.callemex.wkdy.presenter.ticket;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Order;
import com.callemex.wkdy.dao.TicketDao;
import com.callemex.wkdy.view.api.ticket.IConfirmView;

/**
 * 确认订单
 */
public class ConfirmPresenter extends BasePresenter<IConfirmView> {
	private TicketDao dao;

	/**
	 * Each model belongs to one method: entity to loadInfo, action to paySuccess and advmodel to
	 * payAdvanced. Each onSuccess relies on its doThread having filled the field first.
	 */
	private Model<Order> entity, action, advmodel;

	public ConfirmPresenter(Activity activity) {
		super(activity);
		this.dao = new TicketDao(activity);
	}

	public void loadInfo() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						mView.loadSuccess(entity.getBean());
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
				entity = dao.confirmOrder(mView.getOrderNo());
			}
		};
	}

	public void paySuccess() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (action.getHttpSuccess()) {
					if (action.getSuccess()) {
						mView.paySuccess();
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
				action = dao.paySuccess("", mView.getOrderNo(), 0,
						mView.getPhone(), mView.getIntegral());
			}
		};
	}

	public void payAdvanced() {
        // Unlike the other two methods, this one shows the loading indicator itself; onSuccess
        // closes it on every outcome.
        mView.showLoading();
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (advmodel.getHttpSuccess()) {
					if (advmodel.getSuccess()) {
						mView.payAdvanced();
					} else {
						mView.showInfo(advmodel.getMsg());
					}
				} else {
					mView.showInfo(advmodel.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				advmodel = dao.payAdvanced(mView.getOrderNo(), 0,
						mView.getPhone(), mView.getIntegral());
			}
		};
	}

}
