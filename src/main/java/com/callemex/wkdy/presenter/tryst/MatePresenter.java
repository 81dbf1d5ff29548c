/*
 * Loads one participation record for a tryst and lets the user confirm it through patch. loadInfo
 * stores the record in entity, and patch reads the tryst, record and participant ids from that
 * same record, so patch depends on a completed loadInfo.
 */
package com.callemex.wkdy.presenter.tryst;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.TrystDetail;
import com.callemex.wkdy.dao.TrystDao;
import com.callemex.wkdy.view.api.tryst.IMateView;

public class MatePresenter extends BasePresenter<IMateView> {
	private TrystDao dao;
	private Model<TrystDetail> entity;
	private Model<Tryst> action;

	public MatePresenter(Activity activity) {
		super(activity);
		dao = new TrystDao(activity);
	}

	public void loadInfo() {
		mView.showLoading();
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						mView.initPage(entity.getBean());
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
				entity = dao.partinDetail(mView.getDtid());
			}
		};
	}

	public void patch() {
		// Without a loaded record there are no ids to send, so a retry message is shown instead of
		// a request.
		if (entity.getBean() != null) {
			mView.showLoading();
			new XTaskHelper() {
				@Override
				public void onSuccess() {
					super.onSuccess();
					mView.closeLoading();
					if (action.getHttpSuccess()) {
						if (action.getSuccess()) {
							mView.onPatchSuccess();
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
					// The three ids come from the record's tryst, the record itself and its user,
					// and they are passed to the DAO in tid, did, uid order.
					Long tid=entity.getBean().getTryst().getOid();
					Long did=entity.getBean().getOid();
					Long uid=entity.getBean().getUser().getOid();
					action = dao.patch(tid,did,uid);
				}
			};
		} else {
			mView.showInfo("确定失败,请重试");
		}
	}
}
