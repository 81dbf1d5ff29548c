/*
 * Row delegate for the ordinary entries of a City list. It claims items with dataType 1, the
 * counterpart of GroupHolder's 0, and convert shows the city's name in the item layout's text
 * view.
 */
package com.callemex.wkdy.view.holder.city;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.City;

public class ItemHolder implements ItemViewDelegate<City> {



    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_city_list_item_layout;
    }

    @Override
    public boolean isForViewType(City item, int position) {
        return (item.getDataType() == 1);
    }

    @Override
    public void convert(RViewHolder holder, City city, int position) {
        holder.setText(R.id.view_city_list_item_textview, city.getName());
    }
}
