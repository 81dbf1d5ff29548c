/*
 * Binds a DPacket of data type 0 as a user row: the sharer's icon always loads, while the visit
 * count and points lines appear only when the isShow flag is set. The flag lives on the delegate,
 * so one setIsShow call affects every row bound afterwards, and rows already on screen change only
 * when they are rebound.
 */
package com.callemex.wkdy.view.holder.grab;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.model.DPacket;

public class UListHolder implements ItemViewDelegate<DPacket> {

    /**
     * Boxed flag read by convert; a null value passed to setIsShow would make the unboxing in
     * convert throw.
     */
    private Boolean isShow = false;

    public void setIsShow(Boolean isShow){
        this.isShow = isShow;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_packet_user_list_item_layout;
    }

    @Override
    public boolean isForViewType(DPacket item, int position) {
        return item.getDataType() == 0;
    }

    @Override
    public void convert(RViewHolder holder, final DPacket dPacket, int position) {
        TextView uvTextView = (TextView) holder.getView(R.id.packet_user_list_item_uv);
        TextView integralTextView = (TextView) holder.getView(R.id.packet_user_list_item_integral);
        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.packet_user_list_item_icon);
        icon.setImageURI(dPacket.getShare().getUser().getIcon());

        // Both branches set visibility, so a recycled row that showed the numbers earlier is
        // hidden again when the flag is off.
        if (isShow) {
            uvTextView.setVisibility(View.VISIBLE);
            integralTextView.setVisibility(View.VISIBLE);
            uvTextView.setText(dPacket.getShare().getUv() + " 次");
            integralTextView.setText(dPacket.getShare().getIntegral() + " 积分");
        } else {
            uvTextView.setVisibility(View.GONE);
            integralTextView.setVisibility(View.GONE);
        }
    }
}
