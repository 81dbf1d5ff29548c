/*
 * Binds the recommendation row for PMovie items of type RECOMMAND as a horizontal nested
 * RecyclerView over the item's recommand list, drawn by MovieRecommandAdapter. Clicks on a nested
 * poster go to the IRecyclerItemClickListener with the outer row position and the nested index. It
 * works like HotHolder but has no city area. Each bind builds a new layout manager and adapter.
 */
package com.callemex.wkdy.view.holder.movie;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.config.MovieType;
import com.callemex.wkdy.bean.page.PMovie;
import com.callemex.wkdy.view.listener.IRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecommandHolder implements ItemViewDelegate<PMovie> {
    private IRecyclerItemClickListener mListener;
    private Context mContext;


    public RecommandHolder(Context context, IRecyclerItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_recommand_layout;
    }

    @Override
    public boolean isForViewType(PMovie item, int position) {
        return item.getDataType() == MovieType.RECOMMAND;
    }

    @Override
    public void convert(RViewHolder holder, PMovie item, final int position) {
        RecyclerView recyclerView = holder.getView(R.id.recommand_movie_recyclerview);
        // A new horizontal LinearLayoutManager is set on every bind, replacing the one from the
        // item that last used this recycled view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        List<Movie> list = new ArrayList<>();
        // Copying into a new list keeps the nested adapter from holding the PMovie's own list
        // object.
        list.addAll(item.getRecommandList());

        final MovieRecommandAdapter adapter = new MovieRecommandAdapter(mContext, list, R.layout.view_movie_recommand_list_item_layout);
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
