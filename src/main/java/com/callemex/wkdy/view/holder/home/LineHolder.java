/*
 * Binds a divider row whose colour comes from the item, so one layout serves separators of any
 * colour.
 */
package com.callemex.wkdy.view.holder.home;

import android.view.View;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.page.Home;

public class LineHolder implements ItemViewDelegate<Home> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_line_layout;
    }

    @Override
    public boolean isForViewType(Home item, int position) {
        return item.getDataType() == HomeType.DATA_LINE;
    }

    @Override
    public void convert(RViewHolder holder, Home item, int position) {
        View line = holder.getView(R.id.main_line_view);
        // getLineColor must give a packed ARGB colour int, since setBackgroundColor takes a colour
        // value, not a resource id.
        line.setBackgroundColor(item.getLineColor());
    }
}
