/*
 * Fills one district filter tag per City item. It uses the same selected and unselected styling as
 * the cinema tags and then sets the name.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.jalnonix.app.holder.XViewHolder;
import com.jalnonix.basic.adapter.XCommonAdapter;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.City;

import java.util.List;

/**
 * Description:区县筛选tag
 */

public class DistAdapter extends XCommonAdapter<City> {

    public DistAdapter(Context context, List<City> datas, int item_layoutId) {
        super(context, datas, item_layoutId);
    }

    @Override
    public void initView(XViewHolder viewHolder, City item) {
        TextView textView = viewHolder.getView(R.id.filter_list_item_textview);
        // Background and text color are both written in every branch, so a recycled tag reflects
        // only the current item's selected flag.
        if (item.getSelected()) {
            textView.setBackgroundResource(R.drawable.yellow_bg_round_textview);
            textView.setTextColor(Color.WHITE);
        } else {
            // For unselected tags, the text color is an opaque ARGB literal paired with the white
            // rounded background.
            textView.setBackgroundResource(R.drawable.gray_border_white_bg_round);
            textView.setTextColor(0xff4a4a4a);
        }
        textView.setText(item.getName());
    }
}
