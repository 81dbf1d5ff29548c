/*
 * Movie search contract: supplies the keywords and receives paged Movie results, either refreshed
 * or loaded further.
 */
package com.callemex.wkdy.view.api.search;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Movie;

import java.util.List;

public interface ISearchMovieView extends IBaseView {

	String getKeyWords();

	void onRefreshSuccess(List<Movie> data, int page);

	void onLoadMoreSuccess(List<Movie> data, int page);

}
