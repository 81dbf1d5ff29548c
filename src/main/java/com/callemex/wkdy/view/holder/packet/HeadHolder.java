/*
 * Renders the summary header row of a MyPacket list. It claims items whose data type is 0 and
 * fills three text views from the item's PacketCensus totals, turning each number into text by
 * concatenating it with an empty string.
 */
package com.callemex.wkdy.view.holder.packet;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.PacketCensus;
import com.callemex.wkdy.model.MyPacket;

public class HeadHolder implements ItemViewDelegate<MyPacket> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_my_share_header_layout;
    }

    @Override
    public boolean isForViewType(MyPacket item, int position) {
        // Type 0 here and type 1 in ItemHolder split one MyPacket list between the two delegates.
        return item.getDataType() == 0;
    }

    @Override
    public void convert(RViewHolder holder, MyPacket myPacket, int position) {
        PacketCensus item = myPacket.getCensus();
        holder.setText(R.id.my_share_totle_coin, item.getTotalIntegral() + "");
        holder.setText(R.id.my_share_today_view_count, item.getToDay() + "");
        holder.setText(R.id.my_share_month_view_count, item.getCurMonth() + "");
    }
}
