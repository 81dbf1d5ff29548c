/*
 * Loads a packet's details and requests a share link for it through PacketDao, reporting both to
 * an IPacketShareView. Each method shows a loading indicator and starts an XTaskHelper. Its
 * doThread stores the DAO result in a field, and its onSuccess closes loading and routes the
 * outcome. A failed result shows the server message and calls UserData.reLogin when the result
 * says login is needed; a failed request shows the HTTP message.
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
import com.callemex.wkdy.view.api.packet.IPacketShareView;

public class PacketSharePresenter extends BasePresenter<IPacketShareView> {
	private PacketDao dao;
	private Model<Packet> entity;
	private Model<PacketShare> share;

	public PacketSharePresenter(Activity context) {
		super(context);
		this.dao = new PacketDao(context);
	}

	public void loadInfo() {
		mView.showLoading();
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

	public void getShareURL() {
		mView.showLoading("获取分享链接...");
		new XTaskHelper() {

			@Override
			public void doThread() {
				super.doThread();
				// The link request carries three values: the view's pid, the logged-in user's uid
				// and the view's gid.
				share = dao.shareUrl(mView.getPid(), UserData.get(mActivity)
						.getUid(),mView.getGid());
			}

			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (share.getHttpSuccess()) {
					if (share.getSuccess()) {
						// Only the share URL from the returned record is passed on to the view.
						mView.shareSuccess(share.getBean().getShareUrl());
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
}
