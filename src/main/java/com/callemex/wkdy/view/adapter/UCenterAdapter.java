/*
 * Builds the user-centre list from six row delegates keyed by view types 0 to 5: HeadHolder,
 * FilmHolder, LineHolder, BgHolder, FilmBigHolder and FilmRightHolder.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;

import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.callemex.wkdy.model.UCenterModel;
import com.callemex.wkdy.view.holder.ucenter.BgHolder;
import com.callemex.wkdy.view.holder.ucenter.FilmBigHolder;
import com.callemex.wkdy.view.holder.ucenter.FilmHolder;
import com.callemex.wkdy.view.holder.ucenter.FilmRightHolder;
import com.callemex.wkdy.view.holder.ucenter.HeadHolder;
import com.callemex.wkdy.view.holder.ucenter.LineHolder;
import com.callemex.wkdy.view.listener.IListItemClickListener;

import java.util.List;

/**
 * @Desc: 用户中心适配器
 */
public class UCenterAdapter extends RMCommandAdapter<UCenterModel> {

    public UCenterAdapter(Context context, List<UCenterModel> mDatas,
                          IListItemClickListener listener) {
        super(context, mDatas);
        // Only the head delegate receives the click listener. The three film delegates get just
        // the context, and the line and background delegates get nothing.
        addItemViewDelegate(0, new HeadHolder(context, listener));
        addItemViewDelegate(1, new FilmHolder(context));
        addItemViewDelegate(2, new LineHolder());
        addItemViewDelegate(3, new BgHolder());
        addItemViewDelegate(4, new FilmBigHolder(context));
        addItemViewDelegate(5, new FilmRightHolder(context));
    }
}
