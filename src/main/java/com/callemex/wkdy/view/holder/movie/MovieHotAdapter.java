/*
 * Draws each poster in the hot-movies strip built by HotHolder: a sized cover, a shortened name
 * and a badge controlled by getIsBeingShow.
 */
package com.callemex.wkdy.view.holder.movie;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Movie;

import java.util.List;

public class MovieHotAdapter extends RCommandAdapter<Movie> {
    /**
     * Placeholders of 1 until the constructor replaces them; the size then stays fixed for the
     * adapter.
     */
    private int width = 1;
    private int height = 1;

    public MovieHotAdapter(Context context, List<Movie> datas,
                           int layoutId) {
        super(context, datas, layoutId);
        // mContext is read only after super has run, because the base adapter holds it.
        width = XSize.dp2Px(mContext, 110);
        height = XSize.calcZoomHeight(150, 200, width);
    }

    @Override
    protected void convert(RViewHolder holder, Movie item, int position) {
        SimpleDraweeView cover = holder.getView(R.id.hot_movie_list_item_img);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        cover.setImageURI(item.getPoster());
        cover.setLayoutParams(params);
        // The name goes through XString.subString with a limit of 8 before it is shown.
        holder.setText(R.id.hot_movie_list_item_name, XString.subString(item.getName(), 8));

        ImageView commintImageView = holder.getView(R.id.hot_movie_list_item_comming_soon);
        // Only the value 1 shows the badge; any other value hides it, which also resets recycled
        // rows.
        if (item.getIsBeingShow() == 1) {
            commintImageView.setVisibility(View.VISIBLE);
        } else {
            commintImageView.setVisibility(View.GONE);
        }
    }
}
