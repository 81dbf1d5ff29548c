/*
 * Binds a divider row for PMovie items of type LINE, painting its one view with the color the item
 * carries.
 */
package com.callemex.wkdy.view.holder.movie;

import android.view.View;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.config.MovieType;
import com.callemex.wkdy.bean.page.PMovie;

public class LineHolder implements ItemViewDelegate<PMovie> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_line_layout;
    }

    @Override
    public boolean isForViewType(PMovie item, int position) {
        return item.getDataType() == MovieType.LINE;
    }

    @Override
    public void convert(RViewHolder holder, PMovie item, int position) {
        View line = holder.getView(R.id.main_line_view);
        // getLineColor is passed as a color int, so each LINE item can set its own divider color.
        line.setBackgroundColor(item.getLineColor());

    }

}
