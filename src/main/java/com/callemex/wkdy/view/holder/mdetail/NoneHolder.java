/*
 * Registers a layout for data type 4 rows that carry no data: convert is empty, so the row shows
 * only what view_movie_detail_list_none_layout declares.
 */
package com.callemex.wkdy.view.holder.mdetail;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.page.DMovie;

public class NoneHolder implements ItemViewDelegate<DMovie> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_detail_list_none_layout;
    }

    @Override
    public boolean isForViewType(DMovie item, int position) {
        return item.getDataType()==4;
    }

    @Override
    public void convert(RViewHolder holder, DMovie dMovie, int position) {

    }
}
