package com.callemex.wkdy.view.api.packet;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Packet;
import com.callemex.wkdy.bean.PacketShare;

import java.util.List;

/**
 * Red packet detail page: header view plus a list of shares.
 */
public interface IPacketView extends IBaseView {

	 /**
	  * Id of the big red packet being shown.
	  */
	 Long getPid();

	/**
	 * [占位]移除ui上 ， 该数据已经全部被抢光
	 * @param gid 
	 */
	void grabSuccess(Long gid);

	/**
	 * 放混下拉刷新内容 ， recyclerview 对象由页面提供
	 * 
	 * @param remove
	 *            移除标记
	 * @param data
	 *            分享红包列表
	 */
	void refreshUlist(Boolean remove, List<PacketShare> data);

	/** 构建红包详情视图 ：头视图 */
	void buildView(Packet result);

}
