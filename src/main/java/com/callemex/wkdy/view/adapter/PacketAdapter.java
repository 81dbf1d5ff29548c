/*
 * A two-type list of DPacket items: type 0 is drawn by a UListHolder kept in a field, and type 1
 * by a MoreHolder.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;

import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.callemex.wkdy.model.DPacket;
import com.callemex.wkdy.view.holder.grab.MoreHolder;
import com.callemex.wkdy.view.holder.grab.UListHolder;

import java.util.List;

public class PacketAdapter extends RMCommandAdapter<DPacket> {
    private UListHolder uListHolder = new UListHolder();

    /**
     * Forwards the flag to the type-0 holder, which is why that holder is kept in a field instead
     * of being created inline.
     */
    public  void setIsShow(Boolean isShow){
        if(uListHolder != null)
            uListHolder.setIsShow(isShow);
    }

    public PacketAdapter(Context context, List<DPacket> packets) {
        super(context, packets);

        this.addItemViewDelegate(0, uListHolder);
        this.addItemViewDelegate(1, new MoreHolder());
    }
}
