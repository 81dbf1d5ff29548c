/*
 * Binds the hot-movies row for PMovie items of type HOT. The row has a city label with a click
 * area and a horizontal nested RecyclerView of the item's hot list, drawn by MovieHotAdapter.
 * Clicks on the location area go to the View.OnClickListener passed in. Clicks on a nested poster
 * go to the IRecyclerItemClickListener with both the outer row position and the inner index. Each
 * bind builds a new layout manager and adapter for the nested list.
 */
package com.callemex.wkdy.view.holder.movie;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.config.MovieType;
import com.callemex.wkdy.bean.page.PMovie;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.listener.IRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HotHolder implements ItemViewDelegate<PMovie> {
    private IRecyclerItemClickListener mListener;
    private Context mContext;
    /**
     * Receives clicks on the location layout; the constructor takes it as cityListener.
     */
    private View.OnClickListener listItemClickListener;


    public HotHolder(Context context, IRecyclerItemClickListener listener, View.OnClickListener cityListener) {
        this.mContext = context;
        this.mListener = listener;
        this.listItemClickListener = cityListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_hot_layout;
    }

    @Override
    public boolean isForViewType(PMovie item, int position) {
        return item.getDataType() == MovieType.HOT;
    }

    @Override
    public void convert(RViewHolder holder, PMovie item, final int position) {

        // The label shows the city that MUtils.readCity returns for the context, read again on
        // each bind.
        holder.setText(R.id.hot_movie_location_text, MUtils.readCity(mContext));
        LinearLayout locationLayout = holder.getView(R.id.hot_movie_location_layout);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClickListener.onClick(v);
            }
        });

        RecyclerView recyclerView = holder.getView(R.id.hot_movie_recyclerview);
        // A new horizontal LinearLayoutManager is set on every bind, replacing the one from the
        // item that last used this recycled view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The hot list is copied into a new list object, so the nested adapter does not hold the
        // list inside the PMovie.
        List<Movie> list = new ArrayList<>();
        list.addAll(item.getHotList());

        final MovieHotAdapter adapter = new MovieHotAdapter(mContext, list, R.layout.view_movie_hot_list_item_layout);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RMCommandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int positions) {
                // position is the outer row, captured as final at bind time; positions is the
                // index the nested adapter reports.
                mListener.onClick(view, position, positions);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int positions) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        adapter.notifyDataSetChanged();

    }
}
