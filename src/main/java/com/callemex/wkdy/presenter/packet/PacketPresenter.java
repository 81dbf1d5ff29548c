/*
 * Drives a packet detail screen through PacketDao: loadInfo fetches the packet for the view's pid,
 * grabFunc sends a grab for that pid and the logged-in uid, and shareList fetches the first page
 * of share records. Each method starts an XTaskHelper. Its doThread stores the DAO result in a
 * field, and its onSuccess closes loading and reports to the IPacketView. In loadInfo and
 * grabFunc, a failed result shows the server message and calls UserData.reLogin when the result
 * flags that login is needed, while a failed request shows the HTTP message.
 */
package com.callemex.wkdy.presenter.packet;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Packet;
import com.callemex.wkdy.bean.PacketShare;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.PacketDao;
import com.callemex.wkdy.view.api.packet.IPacketView;

public class PacketPresenter extends BasePresenter<IPacketView> {
	private PacketDao dao;
	private Model<Packet> entity;
	/**
	 * Grab and share-list results sit in separate fields, so one task's result cannot replace the
	 * other's before its onSuccess reads it.
	 */
	private Model<PacketShare> share;
	private Model<PacketShare> saction;

	public PacketPresenter(Activity context) {
		super(context);
		this.dao = new PacketDao(context);
	}

	/**
	 * entity is assigned only in loadInfo's doThread and is null before that, so calling this
	 * earlier throws NullPointerException.
	 */
	public Packet getPacket() {
		return entity.getBean();
	}

	public void loadInfo() {
		new XTaskHelper() {

			@Override
			public void doThread() {
				super.doThread();
				entity = dao.detail(mView.getPid());
			}

			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						mView.buildView(entity.getBean());
					} else {
						mView.showInfo(entity.getMsg());
						if (entity.getIsNeedLogin()) {
							UserData.reLogin(mActivity);
						}
					}
				} else {
					mView.showInfo(entity.getHttpMsg());
				}
			}

		};
	}

	public void grabFunc() {
		mView.showLoading("正在抢...");
		new XTaskHelper() {

			@Override
			public void doThread() {
				super.doThread();
				share = dao.grab(mView.getPid(), UserData.get(mActivity)
						.getUid());
			}

			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (share.getHttpSuccess()) {
					if (share.getSuccess()) {
						// The oid of the returned record is the only part of a successful grab
						// that the view receives.
						mView.grabSuccess(share.getBean().getOid());
					} else {
						mView.showInfo(share.getMsg());
						if (share.getIsNeedLogin()) {
							UserData.reLogin(mActivity);
						}
					}
				} else {
					mView.showInfo(share.getHttpMsg());
				}
			}

		};
	}

	public void shareList(final int type) {
		new XTaskHelper() {

			@Override
			public void doThread() {
				super.doThread();
				if (type == 0) {
					// The page is fixed at 1 here; this presenter keeps no paging state.
					saction = dao.slist0(mView.getPid(), 1);
				} else {
					saction = dao.slist1(mView.getPid(),
							UserData.get(mActivity).getUid(), 1);
				}
			}

			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				// Failures in this method are silent: no message is shown for either a failed
				// request or a failed result.
				if (!saction.getHttpSuccess()
						|| !saction.getSuccess())
					return;
				// Type 0 maps to refreshUlist(false, …) and any other type maps to
				// refreshUlist(true, …).
				if (type == 0) {
					mView.refreshUlist(false,saction.getListDatas());
				} else {
					mView.refreshUlist(true,saction.getListDatas());
				}
			}

		};
	}
}
