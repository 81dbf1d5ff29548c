package com.callemex.wkdy.view.api.center;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.model.MyPacket;

/**
 * 我的约战
 * 
 */
public interface IUPacketView extends IBaseView {

	/** 移除列表内容 */
	void clearList();

	/** 添加分享出来的约战 */
	void addList(MyPacket mpacket);

	/** 无数据的时候 ， 删除某项时会用到 */
	void refreshPage();

	/** 刷新完毕 */
	void stopRefresh();

	/** 重置recyclerView 视图 控制上滑与否 */
	void controlRecycerView(int canUp);

	/** 删除成功后 */
	void delSuccess(int position);

}
