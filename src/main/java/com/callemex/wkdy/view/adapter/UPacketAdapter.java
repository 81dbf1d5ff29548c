/*
 * Shows MyPacket items through two row delegates: view type 0 uses HeadHolder and type 1 uses
 * ItemHolder, which is built with the context.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;

import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.callemex.wkdy.model.MyPacket;
import com.callemex.wkdy.view.holder.packet.HeadHolder;
import com.callemex.wkdy.view.holder.packet.ItemHolder;

import java.util.List;

public class UPacketAdapter extends RMCommandAdapter<MyPacket> {

    public UPacketAdapter(Context context, List<MyPacket> mDatas) {
        super(context, mDatas);
        addItemViewDelegate(0, new HeadHolder());
        addItemViewDelegate(1, new ItemHolder(context));
    }

}
