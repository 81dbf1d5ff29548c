/*
 * Binds each welfare event (Flex) to a card showing title, date range, cover, optional subject,
 * description and participation text, a status badge, and a joined marker. Optional texts follow a
 * show-with-text or GONE rule, and two image views are driven by status and participation.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Flex;

import java.util.List;

/**
 * Description:福利广场适配器
 */

public class FlexAdapter extends RCommandAdapter<Flex> {

    public FlexAdapter(Context context, List<Flex> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(RViewHolder holder, Flex data, int position) {

        holder.setText(R.id.flex_list_item_title, data.getTitle());
        // The date is the begin and end joined by "~", so begin 0501 and end 0531 show
        // "0501~0531".
        holder.setText(R.id.flex_list_item_date, data.getBeginDate() + "~" + data.getEndDate());
        holder.setSimpleDraweeViewUrl(R.id.flex_list_item_img, data.getCover());

        TextView subjectText = holder.getView(R.id.flex_list_item_subject);
        TextView descText = holder.getView(R.id.flex_list_item_desc);
        TextView progressText = holder.getView(R.id.flex_list_item_progress);

        ImageView leftJbImg = holder.getView(R.id.flex_list_item_left_jb);
        ImageView rightJbImg = holder.getView(R.id.flex_list_item_right_jb);

        // Subject, description and participation text each hide their view when empty instead of
        // showing a blank line.
        if (!XString.isEmpty(data.getSubject())) {
            subjectText.setText(data.getSubject());
            subjectText.setVisibility(View.VISIBLE);
        } else {
            subjectText.setVisibility(View.GONE);
        }

        if (!XString.isEmpty(data.getDesc())) {
            descText.setText(data.getDesc());
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }

        if (!XString.isEmpty(data.getPartinStr())) {
            progressText.setText(data.getPartinStr());
            progressText.setVisibility(View.VISIBLE);
        } else {
            progressText.setVisibility(View.GONE);
        }

        // Statuses 0, 1 and 2 each pick a left badge image. Any other status sets no image, so the
        // view keeps what it showed before.
        if (data.getStatus() == 0) {
            leftJbImg.setImageResource(R.mipmap.become_jb);
        } else if (data.getStatus() == 1){
            leftJbImg.setImageResource(R.mipmap.doing_jb);
        } else if (data.getStatus() == 2) {
            leftJbImg.setImageResource(R.mipmap.over_jb);
        }

        // The right badge is shown only when the current user has taken part.
        if (data.getIsPartIn()) {
            rightJbImg.setVisibility(View.VISIBLE);
        } else {
            rightJbImg.setVisibility(View.GONE);
        }
    }
}
