/*
 * Renders one shared-packet row of a MyPacket list and claims items with data type 1. The
 * constructor computes the cover size once from the Context, and every bound row reuses it;
 * convert only builds fresh layout params from the stored width and height. Each bind fills the
 * cover, title and three count lines from the item's PacketShare and its nested packet, then picks
 * at most one status badge.
 */
package com.callemex.wkdy.view.holder.packet;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.PacketShare;
import com.callemex.wkdy.model.MyPacket;

public class ItemHolder implements ItemViewDelegate<MyPacket> {

    /**
     * These placeholder values of 1 are overwritten by the only constructor. Width comes from
     * XSize.dp2Px for 110, and height from XSize.calcZoomHeight with the 208 and 140 pair applied
     * to that width.
     */
    private int width = 1;
    private int height = 1;

    public ItemHolder(Context context){
        super();
        width = XSize.dp2Px(context, 110);
        height = XSize.calcZoomHeight(208,140, width);
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_upacket_list_item_layout;
    }

    @Override
    public boolean isForViewType(MyPacket item, int position) {
        return item.getDataType() == 1;
    }

    @Override
    public void convert(RViewHolder holder, MyPacket myPacket, int position) {
        PacketShare item = myPacket.getShare();

        SimpleDraweeView cover = holder.getView(R.id.upacket_list_item_img);
        cover.setImageURI(item.getPacket().getCover());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        cover.setLayoutParams(params);
        holder.setText(R.id.upacket_list_item_title, item.getPacket().getTitle());
        holder.setText(R.id.upacket_list_item_desc, "已有 (" + item.getPacket().getUv() + ") 人看过");
        holder.setText(R.id.upacket_list_item_my_coin, "已收入 " + item.getIntegral() + " 积分");
        holder.setText(R.id.upacket_list_item_my_uv, "被 " + item.getUv() + " 人看过");

        // Status badge: finished, expired or deleted
        ImageView jbImageView = holder.getView(R.id.upacket_list_item_jb);
        // The checks run in the order finished, passed, deleted, so a packet carrying more than
        // one flag shows only the first match. The GONE branch is needed because a recycled row
        // may still carry the badge of an earlier item.
        if(item.getPacket().getIsfinsh()) {
            jbImageView.setVisibility(View.VISIBLE);
            jbImageView.setImageResource(R.mipmap.is_complete);
        } else if(item.getPacket().getIsPass()) {
            jbImageView.setVisibility(View.VISIBLE);
            jbImageView.setImageResource(R.mipmap.passtime_jb);
        } else if (item.getPacket().getIsDelete()){
            jbImageView.setVisibility(View.VISIBLE);
            jbImageView.setImageResource(R.mipmap.is_delete);
        } else {
            jbImageView.setVisibility(View.GONE);
        }
    }
}
