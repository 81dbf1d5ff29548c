/*
 * Contract for a paged fan list of UserRelation entries, receiving refreshed pages and further
 * loaded pages.
 */
package com.callemex.wkdy.view.api.sub;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.UserRelation;

import java.util.List;

public interface IFansView  extends IBaseView {

	 
	/** 刷新 */
	void onRefreshComplete(List<UserRelation> data, int page);

	/** 加载跟多完毕 */
	void onLoadMoreComplete(List<UserRelation> data, int page);
	
}
