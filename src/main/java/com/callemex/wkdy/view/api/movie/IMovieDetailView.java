/*
 * Movie detail contract: a Movie fills the header, and Film lists either replace or extend the
 * list below it.
 */
package com.callemex.wkdy.view.api.movie;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.Movie;

import java.util.List;

public interface IMovieDetailView extends IBaseView {

	 Long getMid();

	/** 刷新信息 */
	void addHead(Movie movieDetail);

	/** 刷新 */
	void setRefreshFilms(List<Film> dates, int pageData);

	/** 加载更多 */
	void loadMoreFilms(List<Film> filmlist, int i);

	void refreshAdapter();

}
