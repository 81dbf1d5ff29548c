/*
 * Binds each Movie to a search result cell showing a poster and a shortened name. All cells share
 * one poster size, computed once from the screen width so that three posters fit across.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Movie;

import java.util.List;

public class SearchMovieAdapter extends RCommandAdapter<Movie> {

    private int width = 1;
    private int height = 1;

    public SearchMovieAdapter(Context context, List<Movie> data, int layoutId) {
        super(context, data, layoutId);
        // Take the screen width minus 32dp and split it into three. Integer division drops the
        // remainder, for example (1080 - 96) / 3 = 328 px on a screen 1080 px wide where 32dp is
        // 96 px.
        width = (XSize.screenWidth(context) - XSize.dp2Px(context, 32)) / 3;
        // The height is derived from that width through XSize.calcZoomHeight with 150 and 200, the
        // same call MyOrderAdapter uses for its posters.
        height = XSize.calcZoomHeight(150,200,width);
    }

    @Override
    protected void convert(RViewHolder holder, Movie item, final int position) {

        // The name is shortened by XString.subString with a limit of 6 before display.
        holder.setText(R.id.search_movie_list_item_name, XString.subString(item.getName(), 6));

        SimpleDraweeView cover = (SimpleDraweeView) holder.getView(R.id.search_movie_list_item_img);

        // A new LayoutParams is built on each bind and applies the fixed size computed in the
        // constructor to the poster.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        cover.setImageURI(item.getPoster());
        cover.setLayoutParams(params);
    }

}
