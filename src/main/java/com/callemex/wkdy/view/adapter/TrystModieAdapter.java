/*
 * Binds each Movie into a poster tile for the publishing screen: poster, name shortened by
 * XString.subString with 6, a check for the selected movie, and a marker when getIsBeingShow() is
 * 1. The tile is 110dp wide, and its height is derived from that width in the constructor.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Movie;

import java.util.List;

/**
 * @Desc: 发布约歌时选择电影列表的适配器
 */
public class TrystModieAdapter extends RCommandAdapter<Movie> {

    private int width = 1;
    private int height = 1;

    public TrystModieAdapter(Context content, List<Movie> datas, int layoutId) {
        super(content, datas, layoutId);
        // 110dp in pixels. The height follows from it through XSize.calcZoomHeight(150, 200,
        // width), so changing the width resizes the whole tile.
        width = XSize.dp2Px(content, 110);
        height = XSize.calcZoomHeight(150, 200, width);
    }

    @Override
    protected void convert(RViewHolder viewHolder, Movie item, int position) {

       SimpleDraweeView cover = viewHolder.getView(R.id.edit_tryst_movie_item_img);
       cover.setImageURI(item.getPoster());

        // The poster and its container get params of their parents' layout types, RelativeLayout
        // and LinearLayout, both at the same width and height.
        RelativeLayout.LayoutParams coverParam = new RelativeLayout.LayoutParams(width, height);
        cover.setLayoutParams(coverParam);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        RelativeLayout layout = viewHolder.getView(R.id.edit_tryst_movie_item_img_layout);
        layout.setLayoutParams(params);

        TextView title = viewHolder.getView(R.id.edit_tryst_movie_item_name);
        title.setText(XString.subString(item.getName(), 6));

        ImageView check = viewHolder.getView(R.id.edit_tryst_movie_item_check_img);
        // The marker is looked up by the tryst_head_movie_item_commint_soon id, so this item
        // layout must contain a view with that id.
        ImageView soonImg = viewHolder.getView(R.id.tryst_head_movie_item_commint_soon);

        if (item.getSelected()) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.GONE);
        }

        // Only 1 shows the marker. Any other value hides it with GONE.
        if (item.getIsBeingShow() == 1) {
            soonImg.setVisibility(View.VISIBLE);
        } else {
            soonImg.setVisibility(View.GONE);
        }
    }

}
