/*
 * Cinema ticket list contract: supplies the movie id, city and filter ids as strings, receives
 * filter options as a string map, and receives paged Ticket results on refresh or load-more.
 */
package com.callemex.wkdy.view.api.ticket;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Ticket;

import java.util.HashMap;
import java.util.List;

public interface ITicketListView extends IBaseView {

	/** 电影id */
	Long getMid();

	/** 刷新筛选信息 */
	void refreshInfoSuccess(HashMap<String, String> data);

	/** 获取城市 */
	String getCityName();

	/** 刷新完成 */
	void onRefreshComplete(List<Ticket> data, int page);

	/** 加载更多完毕 */
	void onLoadMoreComplete(List<Ticket> data, int page);

	/** 获取特色标签ID */
	String getCinemaTags();

	/** 获取辖区ID */
	String getDistIds();


}
