/*
 * Binds DATA_TITLE rows to the title layout by putting the row's own title text, from
 * homeItem.getTitle(), into its one text view; it keeps no state and needs no context.
 */
package com.callemex.wkdy.view.holder.home;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.page.Home;

public class TitleHolder implements ItemViewDelegate<Home> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_title_layout;
    }

    @Override
    public boolean isForViewType(Home item, int position) {
        return item.getDataType() == HomeType.DATA_TITLE;
    }

    @Override
    public void convert(RViewHolder holder, Home homeItem, int position) {
        holder.setText(R.id.home_title_textview, homeItem.getTitle());
    }
}
