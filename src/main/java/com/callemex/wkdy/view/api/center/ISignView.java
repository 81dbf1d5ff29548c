/*
 * Callers build the sign-in view from a User and refresh its sign calendar from a UserSign.
 */
package com.callemex.wkdy.view.api.center;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.bean.UserSign;

public interface ISignView extends IBaseView {
	/**
	 * 构造视图
	 */
	void buildView(User user);

	/**
	 * 更新签到日历控件
	 */
	void buildCalender(UserSign sign);

}
