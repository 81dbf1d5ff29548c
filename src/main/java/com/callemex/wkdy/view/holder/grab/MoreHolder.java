/*
 * Item delegate for a packet list row whose data type is 1; it inflates a fixed "more" layout and
 * binds nothing from the item.
 */
package com.callemex.wkdy.view.holder.grab;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.model.DPacket;

public class MoreHolder implements ItemViewDelegate<DPacket> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_packet_user_list_item_more_layout;
    }

    @Override
    public boolean isForViewType(DPacket item, int position) {
        // Data type 1 selects this row and UListHolder claims type 0, so each DPacket is routed by
        // its type code.
        return item.getDataType() == 1;
    }

    @Override
    public void convert(RViewHolder holder, DPacket dPacket, int position) {
        // static layout, nothing to bind
    }
}
