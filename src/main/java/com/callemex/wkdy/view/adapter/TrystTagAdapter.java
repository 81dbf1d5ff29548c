/*
 * Shows each Content as a tag chip whose background and text colour follow its selected flag. A
 * selected chip is yellow with white text, and an unselected chip is gray with the label colour.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Content;

import java.util.List;

/**
 * @Desc: 发布约歌时选择标签的适配器
 */
public class TrystTagAdapter extends RCommandAdapter<Content> {

    public TrystTagAdapter(Context content, List<Content> datas, int layoutId) {
        super(content, datas, layoutId);
    }

    @Override
    protected void convert(RViewHolder viewHolder, Content item, int position) {
        TextView title = viewHolder.getView(R.id.edit_tryst_tags_item_text);
        title.setText(item.getName());

        // Background and text colour are both set in each branch, so a chip always shows only its
        // own item's selected state.
        if (item.getSelected()) {
            title.setBackgroundResource(R.drawable.yellow_bg_round_textview);
            title.setTextColor(ContextCompat.getColor(mContext, R.color.white_color));
        } else {
            title.setBackgroundResource(R.drawable.small_gray_bg_round);
            title.setTextColor(ContextCompat.getColor(mContext, R.color.label_color));
        }
    }

}
