/*
 * Order confirmation contract: supplies phone, order number and integral deduction, and receives
 * the loaded Order and payment callbacks.
 */
package com.callemex.wkdy.view.api.ticket;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Order;

public interface IConfirmView extends IBaseView {
	/**手机号*/
	String getPhone();
	
	/**订单号*/
	String getOrderNo();
	
	/**加载成功*/
	void loadSuccess(Order result);
	
	/**立即支付（接口）*/
	void payAdvanced();
	
	/**支付完成*/
	void paySuccess();

	/**订单抵扣积分*/
	int getIntegral();

	/**抵扣积分描述*/
	String getIntegralText();

	
}
