/*
 * A city list adapter with two row layouts: GroupHolder is registered under view type 0 and
 * ItemHolder under view type 1.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;

import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.callemex.wkdy.bean.City;
import com.callemex.wkdy.view.holder.city.GroupHolder;
import com.callemex.wkdy.view.holder.city.ItemHolder;

import java.util.List;

/**
 * Description:多布局的城市列表适配器
 */

public class CityListAdapter extends RMCommandAdapter<City> {

    public CityListAdapter(Context context, List<City> datas) {
        super(context, datas);
        // The keys 0 and 1 must match the view types the base adapter resolves for each City, or
        // rows get no delegate.
        this.addItemViewDelegate(0, new GroupHolder());
        this.addItemViewDelegate(1, new ItemHolder());
    }
}
