/*
 * Loads a movie's header details and a paged film list for the view's movie id, and records like
 * and seed actions. Each method starts an XTaskHelper task; doThread calls MovieDao and stores the
 * result in head, entity or action, which onSuccess then reads. likeSee and seed read head's bean
 * before starting, so refreshHead must have produced a result first. After a successful action
 * they update that cached bean locally rather than fetching the header again.
 */
package com.callemex.wkdy.presenter.movie;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.MovieDao;
import com.callemex.wkdy.view.api.movie.IMovieDetailView;

public class MovieDetailPrestener extends BasePresenter<IMovieDetailView> {

	public MovieDetailPrestener(Activity context) {
		super(context);
		dao = new MovieDao(context);
	}

	private MovieDao dao;
	/**
	 * Cached header result; likeSee and seed change its bean in place and then call refreshAdapter
	 * on the view.
	 */
	private Model<Movie> head;
	private Model<Film> entity;
	private Model<Movie> action;
	/**
	 * Film list page number, reset to 1 by refreshFilms and advanced by loadMoreFilms.
	 */
	private int pageIndex = 1;

	public void refreshHead() {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (head.getHttpSuccess()) {
					if (head.getSuccess()) {
						mView.addHead(head.getBean());
					} else {
						mView.showInfo(head.getMsg());
					}
				} else {
					mView.showInfo(head.getHttpMsg());
				}
			}

			public void doThread() {
				super.doThread();
				head = dao.detail(mView.getMid());
			}

		};
	}

	public void refreshFilms() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				// Unlike the header, film-list failures and null lists end here without any
				// message to the view.
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						if (entity.getListDatas() != null) {
							mView.setRefreshFilms(entity.getListDatas(),
									entity.getDataCount());
						}
					}
				}
			}

			public void doThread() {
				super.doThread();
				pageIndex = 1;
				entity = dao.listFilm(mView.getMid(), pageIndex);
			}
		};
	}

	public void loadMoreFilms() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						if (entity.getListDatas() != null) {
							mView.loadMoreFilms(entity.getListDatas(),
									entity.getDataCount());
						}
					}
				}
			}

			public void doThread() {
				super.doThread();
				// Same advance-before-request paging as the comment list: page 2 after a refresh,
				// then 3, and undone on failure.
				pageIndex = pageIndex + 1;
				entity = dao.listFilm(mView.getMid(), pageIndex);
				if (!entity.getHttpSuccess() || !entity.getSuccess()) {
					pageIndex = pageIndex - 1;
				}
			}
		};
	}

	public void likeSee() {
		// The request goes out only when the cached movie is not yet liked, so a second tap after
		// a success does nothing.
		if(!head.getBean().getIsLike()){
			mView.showLoading();
			new XTaskHelper() {
				@Override
				public void onSuccess() {
					super.onSuccess();
					mView.closeLoading();
					if (action.getHttpSuccess()) {
						if (action.getSuccess()) {
							Movie item = head.getBean();
							if (item != null) {
								item.setIsLike(1);
								// Counts are adjusted locally: a like count of 12 becomes 13 and
								// the flag is set, with no reload of the header.
								item.setLikeCount(item.getLikeCount() + 1);
								head.setBean(item);
								mView.refreshAdapter();
							}
						} else {
							mView.showInfo(action.getMsg());
						}
					} else {
						mView.showInfo(action.getHttpMsg());
					}
				}
	
				public void doThread() {
					super.doThread();
					action = dao.like(mView.getMid(), UserData.get(mActivity)
							.getUid());
				}
			};
		}
	}

	public void seed() {
		// Same guard as likeSee, using the seed flag of the cached movie.
		if (!head.getBean().getIsSeed()) {
			mView.showLoading();
			new XTaskHelper() {
				@Override
				public void onSuccess() {
					super.onSuccess();
					mView.closeLoading();
					if (action.getHttpSuccess()) {
						if (action.getSuccess()) {
							Movie item = head.getBean();
							if (item != null) {
								item.setIsSeed(1);
								// Seed count rises by one locally, for example 4 to 5, alongside
								// setting the flag.
								item.setSeedCount(item.getSeedCount() + 1);
								head.setBean(item);
								mView.refreshAdapter();
							}
						} else {
							mView.showInfo(action.getMsg());
						}
					} else {
						mView.showInfo(action.getHttpMsg());
					}
				}
	
				public void doThread() {
					super.doThread();
					action = dao.seed(mView.getMid(),
							UserData.get(mActivity).getUid());
				}
			};
		}
	}
}
