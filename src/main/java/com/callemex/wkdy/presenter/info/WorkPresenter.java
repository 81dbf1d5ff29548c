/*
 * Loads the works list for an IWorkView. refreshAll shows a loading indicator and runs
 * SysDao.listWorks in an XTaskHelper task; onSuccess hides the indicator and passes the result to
 * the view.
 */
package com.callemex.wkdy.presenter.info;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Content;
import com.callemex.wkdy.dao.SysDao;
import com.callemex.wkdy.view.api.info.IWorkView;

public class WorkPresenter extends BasePresenter<IWorkView> {

	public WorkPresenter(Activity context) {
		super(context);
		dao = new SysDao(context);
	}

	private SysDao dao;
	private Model<Content> entity;

	public void refreshAll() {
		mView.showLoading();
		new XTaskHelper() {

			@Override
			public void doThread() {
				super.doThread();
				entity = dao.listWorks();
			}

			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				// Two-level check: a transport failure shows getHttpMsg, a server-side failure
				// shows getMsg, and only when both pass does the list reach refreshPage.
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						mView.refreshPage(entity.getListDatas());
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
