/*
 * A plain RecyclerView adapter for hobby items. It inflates one layout per row, lets HobbyHolder
 * bind the Content, and reports taps to a listener with the row position. The list is held by
 * reference, so getItemCount follows changes made to it by its owner.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Content;
import com.callemex.wkdy.view.holder.HobbyHolder;
import com.callemex.wkdy.view.listener.IOnRecyclerItemViewClickListener;

import java.util.List;

/**
 * Description:爱好适配器
 */

public class HobbyAdapter extends RecyclerView.Adapter<HobbyHolder>{

    /**
     * Backing list for rows; position n reads element n.
     */
    private List<Content> mList;

    private LayoutInflater inflater;

    /**
     * Receives row clicks. It must be set before any row is tapped, since onClick calls it
     * directly.
     */
    private IOnRecyclerItemViewClickListener mListener;

    public HobbyAdapter(Context context, List<Content> list) {
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(IOnRecyclerItemViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public HobbyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HobbyHolder(inflater.inflate(R.layout.view_hobby_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final HobbyHolder holder, int position) {
        final Content item = mList.get(position);
        holder.bindHolder(item);
        // Captures the position at bind time. A tap reports the index the row had when it was last
        // bound.
        final int ps = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(v, ps);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
