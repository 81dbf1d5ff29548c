/*
 * Shows DMovie items in a multi-type list by registering six row holders on the base adapter, each
 * under its own view-type number from 0 to 5.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;

import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.callemex.wkdy.bean.page.DMovie;
import com.callemex.wkdy.view.holder.mdetail.FilmBigHolder;
import com.callemex.wkdy.view.holder.mdetail.FilmHolder;
import com.callemex.wkdy.view.holder.mdetail.FilmRightHolder;
import com.callemex.wkdy.view.holder.mdetail.HeadHolder;
import com.callemex.wkdy.view.holder.mdetail.LineHolder;
import com.callemex.wkdy.view.holder.mdetail.NoneHolder;
import com.callemex.wkdy.view.listener.IMovieDetailClickListener;

import java.util.List;

public class MovieDetailAdapter extends RMCommandAdapter<DMovie> {

    /**
     * Of the six holders, only HeadHolder is handed the detail click listener, so it is the only
     * one that can report clicks through it from this adapter.
     */
    public MovieDetailAdapter(Context context, List<DMovie> data, IMovieDetailClickListener listener) {
        super(context, data);
        addItemViewDelegate(0,new HeadHolder(context, listener));
        addItemViewDelegate(1, new FilmHolder(context));
        addItemViewDelegate(2, new LineHolder());
        addItemViewDelegate(3, new FilmBigHolder(context));
        addItemViewDelegate(4, new NoneHolder());
        addItemViewDelegate(5, new FilmRightHolder(context));
    }
}
