/*
 * Builds the detail list from three row delegates registered under view types 0, 1 and 2: a head
 * row, detail rows and a line row.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;

import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.callemex.wkdy.model.TDetailModel;
import com.callemex.wkdy.view.holder.dtryst.DetailHolder;
import com.callemex.wkdy.view.holder.dtryst.HeadHolder;
import com.callemex.wkdy.view.holder.dtryst.LineHolder;
import com.callemex.wkdy.view.listener.IOnRecyclerItemViewClickListener;

import java.util.List;

/**
 * @Desc: 约歌详情适配器
 */
public class TrystDetailAdapter extends RMCommandAdapter<TDetailModel> {

    public TrystDetailAdapter(Context context, List<TDetailModel> mDatas, IOnRecyclerItemViewClickListener listener,
                              IOnRecyclerItemViewClickListener iconListener,
                              IOnRecyclerItemViewClickListener mapListener) {
        super(context, mDatas);

        // The head delegate takes the icon and map listeners and the detail delegate takes the
        // general listener. The line delegate is given no listener.
        addItemViewDelegate(0, new HeadHolder(context, iconListener, mapListener));
        addItemViewDelegate(1, new DetailHolder(context, listener));
        addItemViewDelegate(2, new LineHolder());
    }

}
