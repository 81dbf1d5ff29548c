/*
 * Fills one cinema filter tag per Content item. The tag's selected flag picks between a
 * highlighted and a plain style, and the name is always set.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.jalnonix.app.holder.XViewHolder;
import com.jalnonix.basic.adapter.XCommonAdapter;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Content;

import java.util.List;

/**
 * Description:影讯筛选tag
 */

public class CinemaTagAdapter extends XCommonAdapter<Content> {

    public CinemaTagAdapter(Context context, List<Content> datas, int item_layoutId) {
        super(context, datas, item_layoutId);
    }

    @Override
    public void initView(XViewHolder viewHolder, Content item) {
        TextView textView = viewHolder.getView(R.id.filter_list_item_textview);
        // Both branches set the background and the text color, so a view reused from a selected
        // tag does not stay highlighted.
        if (item.getSelected()) {
            textView.setBackgroundResource(R.drawable.yellow_bg_round_textview);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundResource(R.drawable.gray_border_white_bg_round);
            // The unselected color is an opaque ARGB literal, while the selected state uses white
            // on the yellow background.
            textView.setTextColor(0xff4a4a4a);
        }
        textView.setText(item.getName());
    }
}
