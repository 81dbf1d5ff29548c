/*
 * Binds each Movie into a poster tile for picking a movie. The tile shows the poster, the name
 * shortened by XString.subString with 6, a check for the selected movie, and a marker when
 * getIsBeingShow() is 1. The tile size is fixed in the constructor and applied to the poster and
 * its container on every bind.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Movie;

import java.util.List;

/**
 * @Desc: 选择电影时用的电影列表
 */
public class TrystHeadAdapter extends RCommandAdapter<Movie> {

    /**
     * These placeholder values of 1 are always replaced in the constructor.
     */
    private int width = 1;
    private int height = 1;

    public TrystHeadAdapter(Context context, List<Movie> datas, int layoutId) {
        super(context, datas, layoutId);
        // The width is 90dp converted to pixels. The height is derived from that width by
        // XSize.calcZoomHeight with 150 and 200.
        width = XSize.dp2Px(context, 90);
        height = XSize.calcZoomHeight(150, 200, width);
    }

    @Override
    protected void convert(RViewHolder viewHolder, Movie item, int position) {
        SimpleDraweeView cover = viewHolder.getView(R.id.tryst_head_movie_item_img);
        cover.setImageURI(item.getPoster());
        // The poster gets RelativeLayout params and its container gets LinearLayout params,
        // because Android layout params must match the type of the parent view group.
        RelativeLayout.LayoutParams coverParam = new RelativeLayout.LayoutParams(width, height);
        cover.setLayoutParams(coverParam);

        viewHolder.setText(R.id.tryst_head_movie_item_name, XString.subString(item.getName(), 6));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        RelativeLayout layout = viewHolder.getView(R.id.tryst_head_movie_item_img_layout);
        layout.setLayoutParams(params);

        ImageView soon = viewHolder.getView(R.id.tryst_head_movie_item_commint_soon);
        ImageView check = viewHolder.getView(R.id.tryst_head_movie_item_check_img);
        if (item.getSelected()) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.GONE);
        }
        // Only the value 1 shows the marker. Any other value hides it with GONE.
        if (item.getIsBeingShow() == 1) {
            soon.setVisibility(View.VISIBLE);
        } else {
            soon.setVisibility(View.GONE);
        }
    }
}
