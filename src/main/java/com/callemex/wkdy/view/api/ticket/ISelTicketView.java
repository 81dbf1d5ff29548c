/*
 * Seat selection contract that receives the seat list and, once an order is placed, its order id.
 */
package com.callemex.wkdy.view.api.ticket;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Seat;

import java.util.List;

public interface ISelTicketView extends IBaseView {

	/**订单成功*/
	void orderSuccess(String orderId);
	
	/** 请求座位刷新完成 */
	void onRefreshComplete(List<Seat> result);
	
}
