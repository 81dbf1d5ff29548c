/*
 * Backs the tryst detail screen: loadInfo fetches the tryst for the header, refreshDetail and
 * loadMoreDetail page through its participant list, and delete removes the tryst after the user
 * confirms. The tryst result is kept in entity, which getStatus reads. The current page number is
 * kept in pageIndex, which both list methods share.
 */
package com.callemex.wkdy.presenter.tryst;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.TrystDetail;
import com.callemex.wkdy.dao.TrystDao;
import com.callemex.wkdy.view.api.tryst.ITrystDetailView;

public class TrystDetailPresenter extends BasePresenter<ITrystDetailView> {
	private TrystDao dao;
	private Model<Tryst> entity;
	private Model<TrystDetail> detail;
	/**
	 * Page of the participant list last requested; it starts at 1 and refreshDetail resets it to
	 * 1.
	 */
	private int pageIndex=1;
	private Model<Tryst> action;

	public TrystDetailPresenter(Activity activity) {
		super(activity);
		dao = new TrystDao(activity);
	}

	/**
	 * Valid only after loadInfo has stored a successful result; before that, entity holds nothing
	 * to read.
	 */
	public int getStatus() {
		return entity.getBean().getStatus();
	}


	/**
	 * 获取详细信息
	 */
	public void loadInfo() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						mView.addHead(entity.getBean());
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
				entity = dao.detail(mView.getTid(),true);
			}
		};
	}
	public void refreshDetail() {
		new XTaskHelper() {
			
			@Override
			public void onSuccess() {
				super.onSuccess();
				if (detail.getHttpSuccess()&&detail.getSuccess()) {
					// An empty or missing page leaves the view untouched, so a refresh that
					// returns no rows keeps the rows already shown.
					if(detail.getListDatas()!=null&&detail.getListDatas().size()>0){
						mView.setRefreshFilms(detail.getListDatas(),detail.getDataCount());
					}
				}
			}
			@Override
			public void doThread() {
				super.doThread();
				// Refreshing always starts over from page 1, so a later loadMoreDetail asks for
				// page 2.
				pageIndex = 1;
				detail = dao.partInList(
						mView.getTid(), pageIndex);
			}
		};
	}

	public void loadMoreDetail() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				if (detail.getHttpSuccess()&&detail.getSuccess()) {
					if(detail.getListDatas() != null && detail.getListDatas().size() > 0){
						// The view receives the new rows together with the result's data count,
						// the same pair that a refresh passes.
						mView.loadMoreFilms(detail.getListDatas(),detail.getDataCount());
					}
				}
			}
			@Override
			public void doThread() {
				super.doThread();
				// The page is advanced before the request and rolled back when it fails, so a retry
				// asks for the same page; an empty page is not rolled back.
				pageIndex++;
				detail = dao.partInList(mView.getTid(),pageIndex);
				if (!detail.getHttpSuccess() || !detail.getSuccess()) {
					pageIndex--;
				}
			}
		};
	}

	public void delete() {
		// The request is built only inside the OK handler, so cancelling the dialog sends nothing.
		final XConfirm confirm = new XConfirm(mActivity, "提示", "删除后不可恢复\n确定要删除吗？") {
			@Override
			public void onClickOK() {
				super.onClickOK();
				mView.showLoading();
				new XTaskHelper() {
					@Override
					public void onSuccess() {
						super.onSuccess();
						mView.closeLoading();
						if (action.getHttpSuccess()) {
							if (action.getSuccess()) {
								mView.delSuccess();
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
						action = dao.delete(mView.getTid());
					}
				};
			}
		};
		confirm.showDialog();
	}
}
