/*
 * Binds the home row that holds a horizontal strip of films. On each bind it builds a new
 * horizontal LinearLayoutManager and a HomeFilmAdapter over a copy of the row's film list, then
 * attaches both to the nested RecyclerView. Clicks on a film are passed to the shared
 * IRecyclerItemClickListener with the outer row position and the film's index inside the strip.
 */
package com.callemex.wkdy.view.holder.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.page.Home;
import com.callemex.wkdy.view.listener.IRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FilmHolder implements ItemViewDelegate<Home> {

    private Context mContext;
    private IRecyclerItemClickListener listener;

    public FilmHolder(Context context, IRecyclerItemClickListener mListener) {
        mContext = context;
        listener = mListener;

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_films_layout;
    }

    @Override
    public boolean isForViewType(Home item, int position) {
        return item.getDataType() == HomeType.DATA_FILMS;
    }

    @Override
    public void convert(RViewHolder holder, Home item, final int position) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.home_films_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A fresh list is built so the adapter owns its own list rather than the one in Home;
        // getFilms must not return null, since addAll would throw.
        List<Film> list = new ArrayList<>();
        list.addAll(item.getFilms());
        HomeFilmAdapter adapter = new HomeFilmAdapter(mContext, list, R.layout.view_home_films_item_layout);
        adapter.setOnItemClickListener(new RMCommandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int positions) {
                // position is captured from convert as the row index, and positions is the film's
                // index within the strip.
                listener.onClick(view, position, positions);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Because the layout manager and adapter are new on every bind, the strip starts again
        // from its first film each time the row is rebound.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
