/*
 * Header-row delegate for a City list: isForViewType claims entries whose dataType is 0,
 * getItemViewLayoutId supplies the header layout, and convert writes the city's getCodeFirst value
 * into that layout's text view.
 */
package com.callemex.wkdy.view.holder.city;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.City;

public class GroupHolder implements ItemViewDelegate<City>{

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_city_list_head_item_layout;
    }

    @Override
    public boolean isForViewType(City item, int position) {
        return (item.getDataType() == 0);
    }

    @Override
    public void convert(RViewHolder holder, City city, int position) {
        holder.setText(R.id.view_city_list_head_item_textview, city.getCodeFirst());

    }
}
