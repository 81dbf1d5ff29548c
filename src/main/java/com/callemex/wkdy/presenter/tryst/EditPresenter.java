/*
 * Drives the screen for creating or editing a tryst. Each public method starts one task whose
 * doThread stores a DAO result in that method's own field, and whose onSuccess reads that field to
 * update the view. loadInfo, loadTags and loadMovies fill the form, and publishFunc sends it back.
 * Results are checked in two layers: first transport success, then the server's own success flag,
 * with the matching message shown when either fails.
 */
package com.callemex.wkdy.presenter.tryst;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Content;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.SysDao;
import com.callemex.wkdy.dao.TrystDao;
import com.callemex.wkdy.view.api.tryst.IEditView;

public class EditPresenter extends BasePresenter<IEditView>{
	private Model<Tryst> entity;
	private Model<Content> tag;
	private Model<Movie> movie;
	private Model<Tryst> info;
	private TrystDao dao;
	private SysDao sysDao;
	public EditPresenter(Activity activity) {
		super(activity);
		dao=new TrystDao(activity);
		sysDao=new SysDao(activity);
	}
	public void loadInfo(){
		mView.showLoading();
		new XTaskHelper(){
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if(info.getHttpSuccess()){
					if(info.getSuccess()){
						mView.onloadSuccess(info.getBean());
					}else{
						mView.showInfo(info.getMsg());
					}
				}else{
					mView.showInfo(info.getHttpMsg());
				}
			}
			
			@Override
			public void doThread() {
				super.doThread();
				info=dao.detail(mView.getTid(),true);
			}
		};
	}
	public void loadTags(){
		new XTaskHelper(){
			@Override
			public void onSuccess() {
				super.onSuccess();
				// Tag and movie lists fail silently: the view is filled only when both checks
				// pass, and otherwise nothing is shown.
				if(tag.getHttpSuccess()&&tag.getSuccess()){
					mView.initTags(tag.getListDatas());
				}
			}
			
			@Override
			public void doThread() {
				super.doThread();
				tag=sysDao.listMovieTag();
			}
		};
	}
	public void loadMovies(){
		new XTaskHelper(){
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if(movie.getHttpSuccess()&&movie.getSuccess()){
					mView.initMovies(movie.getListDatas());
				}
			}
			
			@Override
			public void doThread() {
				super.doThread();
				movie=sysDao.listShowMovies();
			}
		};
	}
	public void publishFunc() {
		mView.closeLoading();
		new XTaskHelper(){
			@Override
			public void onSuccess() {
				super.onSuccess();
				if(entity.getHttpSuccess()){
					if(entity.getSuccess()){
						mView.publishSuccess();
					}else{
						// Code 311 gets its own view callback instead of the server message. Any
						// other refusal shows the message and, when the result says login is
						// needed, sends the user to log in again.
						if(entity.getCode()==311){
							mView.partInFaild();
						}else{
							mView.showInfo(entity.getMsg());
							if(entity.getIsNeedLogin()){
								UserData.reLogin(mActivity);
							}
						}
					}
				}else{
					mView.showInfo(entity.getHttpMsg());
				}
			}
			
			@Override
			public void doThread() {
				super.doThread();
				// A tid of -1 marks a tryst that is not yet saved, so it is published; any other
				// id modifies the existing one.
				if(mView.getTid().equals(-1L)){
					entity=dao.publish(mView.getModel());
				}else{
					entity=dao.modify(mView.getModel());
				}
			}
		};
	}
}
