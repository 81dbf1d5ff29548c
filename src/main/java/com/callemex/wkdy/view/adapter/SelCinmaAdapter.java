/*
 * Fills each cinema row from one Cinema: a check mark that follows its selected flag, the area
 * name and cinema name joined by a space, and the address.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Cinema;

import java.util.List;

/**
 * @Desc: 影院列表适配器
 */
public class SelCinmaAdapter extends RCommandAdapter<Cinema> {

    public SelCinmaAdapter(Context mContext, List<Cinema> mDatas, int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);
    }

    @Override
    protected void convert(RViewHolder viewHolder, Cinema item, int position) {
        ImageView img = viewHolder.getView(R.id.sel_cinma_list_item_check);
        // Both branches set the check's visibility, so a row that showed a selected cinema loses
        // its mark when it shows another. INVISIBLE rather than GONE keeps the icon's space, so
        // the text stays aligned.
        if (item.getSelected()) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
        viewHolder.setText(R.id.sel_cinma_list_item_name, item.getAreaName() + " " + item.getName());
        viewHolder.setText(R.id.sel_cinma_list_item_addr, item.getAddr());
    }

}
