/*
 * Contract for a paged blacklist of UserBlack entries, also told the list position of each entry
 * removed.
 */
package com.callemex.wkdy.view.api.sub;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.UserBlack;

import java.util.List;

public interface IBlackListView extends IBaseView {

	/** 刷新 */
	void onRefreshComplete(List<UserBlack> data, int page);

	/** 加载跟多完毕 */
	void onLoadMoreComplete(List<UserBlack> data, int page);

	/** 移除黑名单成功 */
	void removeBlackSuccess(int currentPosition);

}
