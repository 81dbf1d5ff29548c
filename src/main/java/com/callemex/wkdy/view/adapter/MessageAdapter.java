/*
 * Binds messages to rows with title, summary, time, an optional cover sized from the screen width,
 * and a "more" section hidden for some jump types. The cover size is computed once in the
 * constructor and shared by every row.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Message;

import java.util.List;

/**
 * Description:消息适配器
 */

public class MessageAdapter extends RCommandAdapter<Message> {

    /**
     * Both fields start at 1 and are overwritten in the constructor before any row is bound.
     */
    private int width = 1;

    private int height = 1;

    public MessageAdapter(Context context, List<Message> datas, int layoutId) {
        super(context, datas, layoutId);
        // The cover width is the screen width less 20dp. The height is derived from it through
        // XSize.calcZoomHeight with 360 and 144.
        width = XSize.screenWidth(context) - XSize.dp2Px(context, 20);
        height = XSize.calcZoomHeight(360, 144, width);
    }

    @Override
    protected void convert(RViewHolder holder, Message data, int position) {

        // A fresh params object per bind gives each cover the shared width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        holder.setText(R.id.message_list_item_title, data.getTitle());
        holder.setText(R.id.message_list_item_desc, data.getSimpleMsg());
        holder.setText(R.id.message_list_item_time, data.getCreatedTime());

        SimpleDraweeView cover = holder.getView(R.id.message_list_item_img);
        LinearLayout moreLayout = holder.getView(R.id.message_list_item_more_layout);

        // The cover is laid out and loaded only when a URL exists, and hidden otherwise.
        if (!XString.isEmpty(data.getCover())) {
            cover.setLayoutParams(params);
            cover.setImageURI(data.getCover());
            cover.setVisibility(View.VISIBLE);
        } else {
            cover.setVisibility(View.GONE);
        }

        // Jump type 9 or higher hides the more layout, while anything below 9 shows it.
        if (data.getJumpType() >= 9) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }
}
