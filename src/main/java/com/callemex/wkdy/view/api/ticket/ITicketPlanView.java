/*
 * Showtime plan contract: supplies the movie and cinema ids and receives a page of TicketPlan
 * entries.
 */
package com.callemex.wkdy.view.api.ticket;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.TicketPlan;

import java.util.List;

public interface ITicketPlanView extends IBaseView {

	/**刷新完成*/
	void onRefreshComplete(List<TicketPlan> data, int page);
	
	/**影片id*/
	Long getMid();
	
	/**电影院id*/
	Long getCid();
}
