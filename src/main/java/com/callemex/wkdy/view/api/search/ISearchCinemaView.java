/*
 * Cinema search contract: supplies keywords, city, search type and movie id, and receives paged
 * Ticket results on refresh or load-more.
 */
package com.callemex.wkdy.view.api.search;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Ticket;

import java.util.List;

public interface ISearchCinemaView extends IBaseView {

	String getKeyWords();
	
	String getCityName();

	/**注意type合法性  0 代表影院搜索 ， 1 代表影片关联电影院搜索*/
	int getType();
	
	/**getType=0时ID 为0*/
	Long getMid();

	/**刷新完毕*/
	void onRefreshSuccess(List<Ticket> data, int page);

	/**加载跟多完毕**/
	void onLoadMoreSuccess(List<Ticket> data, int page);

}
