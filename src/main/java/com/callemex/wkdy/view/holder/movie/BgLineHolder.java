/*
 * Supplies the static separator row for a PMovie list: the multi-type adapter uses this delegate
 * for items whose data type is MovieType.GRAY_LINE and inflates view_movie_bg_line_layout for
 * them.
 */
package com.callemex.wkdy.view.holder.movie;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.config.MovieType;
import com.callemex.wkdy.bean.page.PMovie;

public class BgLineHolder implements ItemViewDelegate<PMovie> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_bg_line_layout;
    }

    @Override
    public boolean isForViewType(PMovie item, int position) {
        return item.getDataType() == MovieType.GRAY_LINE;
    }

    /**
     * Nothing is bound because the row shows only its layout.
     */
    @Override
    public void convert(RViewHolder holder, PMovie item, int position) {
    }

}
