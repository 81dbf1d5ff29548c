/*
 * Drives a paged comment list and comment actions for the movie whose id the view supplies through
 * getMid. Each method starts an XTaskHelper task whose doThread calls MovieDao and stores the
 * result in a field that onSuccess then inspects. List pages go into entity, and add, delete and
 * like results go into action. pageIndex is shared: refreshFunc resets it to 1 and loadMoreFunc
 * advances from it, so load-more counts on from the last refresh or the initial value.
 */
package com.callemex.wkdy.presenter.movie;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.MovieReply;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.MovieDao;
import com.callemex.wkdy.view.api.movie.IMovieCommentView;

public class MovieCommentPresenter extends BasePresenter<IMovieCommentView> {

	public MovieCommentPresenter(Activity context) {
		super(context);
		dao = new MovieDao(context);
	}

	private MovieDao dao;
	/**
	 * Result of the latest list request, written by both refresh and load-more tasks.
	 */
	private Model<MovieReply> entity;
	/**
	 * Result of the latest add, delete or like request; all three tasks write and read this one
	 * field.
	 */
	private Model<MovieReply> action;
	private int pageIndex = 1;

	public void refreshFunc() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				mView.loadComplete();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						// A null list skips the view update, but stopRefresh below still runs and
						// ends the refresh state.
						if(entity.getListDatas()!=null)
						mView.onRefreshComplete(entity.getListDatas(), entity.getDataCount());
					} else {
						mView.showInfo(entity.getMsg());
					}
				} else {
					mView.showInfo(entity.getHttpMsg());
				}
				mView.stopRefresh();
			}

			public void doThread() {
				super.doThread();
				pageIndex = 1;
				entity = dao.commentList(mView.getMid(), pageIndex);
			}
		};
	}

	public void loadMoreFunc() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						// An empty page adds no rows, yet doThread counted it as a success, so
						// pageIndex stays advanced and the next load-more asks for the following
						// page.
						if(entity.getListDatas()!=null && entity.getListDatas().size()>0)
						mView.onLoadMoreComplete(entity.getListDatas(), entity.getDataCount());
					} else {
						mView.showInfo(entity.getMsg());
					}
				} else {
					mView.showInfo(entity.getHttpMsg());
				}
				mView.stopRefresh();
			}

			public void doThread() {
				super.doThread();
				// Incremented before the request and rolled back on failure; a failed page is
				// asked for again on the next load-more.
				pageIndex = pageIndex+1;
				entity = dao.commentList(mView.getMid(), pageIndex);
				if (!entity.getHttpSuccess() || !entity.getSuccess()) {
					pageIndex = pageIndex-1;
				}
			}
		};
	}

	public void publishComment() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (action.getHttpSuccess()) {
					if (action.getSuccess()) {
						mView.commentSucces();
					} else {
						mView.showInfo(action.getMsg());
					}
				} else {
					mView.showInfo(action.getHttpMsg());
				}
			}

			public void doThread() {
				super.doThread();
				// Sends the movie id, the logged-in uid from UserData and the text the view
				// currently holds.
				action = dao.add(mView.getMid(), UserData.get(mActivity)
						.getUid(), mView.getCommentContent());
			}
		};
	}

	public void delComment(final Long reply_id, final int position) {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (action.getHttpSuccess()) {
					if (action.getSuccess()) {
						// position is captured from the caller so the view removes that row only
						// after the server confirms the delete.
						mView.delComplete(position);
					} else {
						mView.showInfo(action.getMsg());
					}
				} else {
					mView.showInfo(action.getHttpMsg());
				}
			}

			public void doThread() {
				super.doThread();
				action = dao.delReply(mView.getMid(), reply_id);
			}
		};
	}

	public void likeComment(final Long reply_id, final int position) {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (action.getHttpSuccess()) {
					if (action.getSuccess()) {
						mView.likeComplete(position);
					} else {
						mView.showInfo(action.getMsg());
					}
				} else {
					mView.showInfo(action.getHttpMsg());
				}
			}

			public void doThread() {
				super.doThread();
				// Liking a reply sends only the uid and reply id, not the movie id.
				action = dao.likeReply(UserData.get(mActivity).getUid(),
						reply_id);
			}
		};
	}

}
