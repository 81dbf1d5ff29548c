/*
 * Fetches the cinemas for the view's current city and movie id and hands the list to the view.
 */
package com.callemex.wkdy.presenter.tryst;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Cinema;
import com.callemex.wkdy.dao.SysDao;
import com.callemex.wkdy.view.api.tryst.ISelCinmaView;

public class SelCinmaPresenter extends BasePresenter<ISelCinmaView>{
	private SysDao dao;
	private Model<Cinema> entity;
	public SelCinmaPresenter(Activity activity) {
		super(activity);
		dao=new SysDao(activity);
	}
	public void loadList(){
		mView.closeLoading();
		new XTaskHelper(){
			@Override
			public void onSuccess() {
				super.onSuccess();
				// A transport failure shows the HTTP message, a server refusal shows the server
				// message, and only success refreshes the list.
				if(entity.getHttpSuccess()){
					if(entity.getSuccess()){
						mView.refreshPage(entity.getListDatas());
					}else{
						mView.showInfo(entity.getMsg());
					}
				}else{
					mView.showInfo(entity.getHttpMsg());
				}
			}
			@Override
			public void doThread() {
				super.doThread();
				// City name and movie id are read from the view inside the task, so the request
				// uses the values current when it runs.
				entity=dao.listCinma(mView.getCityName(),mView.getMid());
			}
		};
	}
}
