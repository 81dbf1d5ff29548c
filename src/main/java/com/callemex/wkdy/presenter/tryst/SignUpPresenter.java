/*
 * Shows a tryst and lets the current user join it. loadInfo stores the tryst in entity. partIn
 * sends the join request with the logged-in user's id and the view's message, and on success edits
 * that stored tryst instead of fetching it again, so partIn needs loadInfo to have succeeded
 * first.
 */
package com.callemex.wkdy.presenter.tryst;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.TrystDao;
import com.callemex.wkdy.view.api.tryst.ISignUpView;

public class SignUpPresenter extends BasePresenter<ISignUpView> {
	private TrystDao dao;
	private Model<Tryst> entity;
	private Model<Tryst> commit;

	public SignUpPresenter(Activity activity) {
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
				entity = dao.detail(mView.getTid(), true);
			}
		};
	}

	public void partIn() {
		mView.showLoading();
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (commit.getHttpSuccess()) {
					if (commit.getSuccess()) {
						mView.showSuccess("参加成功");
						// The local copy is marked as joined and its participant count is raised
						// by one, for example 4 becomes 5, and then the page is redrawn from it.
						Tryst tryst = entity.getBean();
						tryst.setIsPartIn(1);
						tryst.setPartIn(tryst.getPartIn() + 1);
						entity.setBean(tryst);
						mView.initPage(entity.getBean());
						mView.setCurPartin();
					} else {
						// Code 311 has its own view callback rather than the server message.
						if (commit.getCode() == 311) {
							mView.partInFaild();
						} else {
							mView.showInfo(commit.getMsg());
						}
					}
				} else {
					mView.showInfo(commit.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				commit = dao.partIn(mView.getTid(),
						UserData.get(mActivity).getUid(), mView.getTMsg());
			}
		};
	}
}
