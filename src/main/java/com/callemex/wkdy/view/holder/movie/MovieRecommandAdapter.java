/*
 * Draws each poster in the recommendation strip built by RecommandHolder. Each cover is 110 dp
 * wide, and each name is passed through XString.subString with a limit of 8.
 */
package com.callemex.wkdy.view.holder.movie;

import android.content.Context;
import android.net.Uri;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.utils.DraweeHierarchyHelper;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Movie;

import java.util.List;

public class MovieRecommandAdapter extends RCommandAdapter<Movie> {
    /**
     * Start at 1 and are replaced in the constructor once the base adapter has set mContext.
     */
    private int width = 1;
    private int height = 1;

    public MovieRecommandAdapter(Context context, List<Movie> datas,
                                 int layoutId) {
        super(context, datas, layoutId);
        width = XSize.dp2Px(mContext, 110);
        height = XSize.calcZoomHeight(150, 200, width);
    }

    @Override
    protected void convert(RViewHolder holder, Movie item, int position) {
        SimpleDraweeView cover = holder.getView(R.id.recommand_movie_list_item_img);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // Instead of calling setImageURI, the poster string is parsed to a Uri and passed with 300
        // and 400 to DraweeHierarchyHelper.pressSimpleDraweeView. The layout size set next is
        // applied separately from those two values.
        DraweeHierarchyHelper.pressSimpleDraweeView(Uri.parse(item.getPoster()), cover, 300, 400);
        cover.setLayoutParams(params);
        holder.setText(R.id.recommand_movie_list_item_name, XString.subString(item.getName(), 8));
    }
}
