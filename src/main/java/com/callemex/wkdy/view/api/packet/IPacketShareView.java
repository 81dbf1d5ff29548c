/*
 * View contract for sharing a packet: it supplies both ids, shows the Packet, and reports share
 * success.
 */
package com.callemex.wkdy.view.api.packet;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Packet;

public interface IPacketShareView extends IBaseView {

	/**分享成功*/
	void shareSuccess(String str);

	/**获取大红包Id*/
	Long getPid();

	/**获取小红包Id*/
	Long getGid();

	/**创建视图*/
	void buildView(Packet result);

}
