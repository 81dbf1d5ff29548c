/*
 * Runs keyword movie searches for the search view, one page at a time. refreshFunc resets
 * pageIndex to 1 and fetches the first page, and loadMoreFunc fetches the next one. Both store the
 * result in the shared entity field in doThread, and their onSuccess turns it into a list update
 * or a message.
 */
package com.callemex.wkdy.presenter.search;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.dao.MovieDao;
import com.callemex.wkdy.view.api.search.ISearchMovieView;

public class SearchMoviePresenter extends BasePresenter<ISearchMovieView> {
	private MovieDao dao;
	private Model<Movie> entity;
	/**
	 * Page most recently requested; loadMoreFunc raises it before each fetch.
	 */
	private int pageIndex = 1;

	public SearchMoviePresenter(Activity activity) {
		super(activity);
		dao = new MovieDao(activity);
	}

	public void refreshFunc() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				mView.closeLoading();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						// A successful reply with a null list leaves the view as it is.
						if (entity.getListDatas() != null) {
							mView.onRefreshSuccess(entity.getListDatas(),
									entity.getDataCount());
						}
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
				pageIndex = 1;
				entity = dao.movieList(mView.getKeyWords(), pageIndex);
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
						if (entity.getListDatas() != null) {
							mView.onLoadMoreSuccess(entity.getListDatas(),
									entity.getDataCount());
						}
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
				// Advanced before the request and stepped back if it fails on the network, so a
				// retry asks for the same page.
				pageIndex++;
				entity = dao.movieList(mView.getKeyWords(), pageIndex);
				// Only a network failure restores the index. A reply that arrives with getSuccess
				// false keeps it, so an index of 2 becomes 3 and stays 3.
				if (!entity.getHttpSuccess()) {
					pageIndex--;
				}
			}

		};
	}
}
