/*
 * View contract for a paged PacketShare list: it supplies the id to query and receives refreshed
 * or further pages.
 */
package com.callemex.wkdy.view.api.packet;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.PacketShare;

import java.util.List;

public interface IMoreShareView extends IBaseView {

	/** 刷新 */
	void onRefreshComplete(List<PacketShare> data, int page);

	/**
	 * 加载跟多
	 */
	void onLoadMoreComplete(List<PacketShare> data, int page);

	/** 获取大红包id */
	Long getPid();

}
