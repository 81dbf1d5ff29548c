/*
 * Movie home adapter that registers eight view types (0–7) with their holders. The film listener
 * and the general click listener go to the hot section holder, and the hot listener goes to the
 * recommend holder.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.view.View;

import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.callemex.wkdy.bean.page.PMovie;
import com.callemex.wkdy.view.holder.movie.BgLineHolder;
import com.callemex.wkdy.view.holder.movie.FilmBigHolder;
import com.callemex.wkdy.view.holder.movie.FilmHolder;
import com.callemex.wkdy.view.holder.movie.FilmRightHolder;
import com.callemex.wkdy.view.holder.movie.HotHolder;
import com.callemex.wkdy.view.holder.movie.InfoAdsHolder;
import com.callemex.wkdy.view.holder.movie.LineHolder;
import com.callemex.wkdy.view.holder.movie.RecommandHolder;
import com.callemex.wkdy.view.listener.IRecyclerItemClickListener;

import java.util.List;

/**
 * Description:电影首页适配器
 */

public class MovieAdapter extends RMCommandAdapter<PMovie> {

    public MovieAdapter(Context context, List<PMovie> datas, IRecyclerItemClickListener filmListener, IRecyclerItemClickListener hotListener, View.OnClickListener onClickListener) {
        super(context, datas);
        // HotHolder takes filmListener, yet RecommandHolder at type 1 takes hotListener. Keep this
        // pairing when changing listeners.
        this.addItemViewDelegate(0, new HotHolder(context, filmListener, onClickListener));
        // The keys are view types, not positions, so they need not be registered in numeric order.
        this.addItemViewDelegate(3, new LineHolder());
        this.addItemViewDelegate(2, new BgLineHolder());
        this.addItemViewDelegate(1, new RecommandHolder(context, hotListener));
        this.addItemViewDelegate(4, new FilmHolder(context));
        this.addItemViewDelegate(5, new FilmBigHolder(context));
        this.addItemViewDelegate(6, new InfoAdsHolder(context));
        this.addItemViewDelegate(7, new FilmRightHolder(context));
    }
}
