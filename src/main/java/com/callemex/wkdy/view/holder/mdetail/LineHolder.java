/*
 * Binds data type 2 rows as a divider line whose background color comes from the DMovie's
 * getLineColor, so each separator can carry its own color.
 */
package com.callemex.wkdy.view.holder.mdetail;

import android.view.View;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.page.DMovie;

public class LineHolder implements ItemViewDelegate<DMovie> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_detail_list_item_line_layout;
    }

    @Override
    public boolean isForViewType(DMovie item, int position) {
        return item.getDataType() == 2;
    }

    @Override
    public void convert(RViewHolder holder, DMovie dMovie, int position) {
        View v = holder.getView(R.id.movie_detail_line_view);
        // The value is passed as a color int to setBackgroundColor, not as a resource id.
        v.setBackgroundColor(dMovie.getLineColor());
    }
}
