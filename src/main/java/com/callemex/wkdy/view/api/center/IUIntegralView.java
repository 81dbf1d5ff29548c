/*
 * View contract whose single callback redraws integral information from a given User.
 */
package com.callemex.wkdy.view.api.center;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.User;

public interface IUIntegralView extends IBaseView {
	/** 刷新界面信息 */
	void updateIntegral(User user);

}
