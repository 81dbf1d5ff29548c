/*
 * Binds each TicketPlan to a row: start and end times, price, language with movie type, hall name
 * and an optional info line. A plan whose getEnabled() is false keeps its text, but both of its
 * times are drawn in gray.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.TicketPlan;
import com.callemex.wkdy.utils.MUtils;

import java.util.List;

public class TicketPlanAdapter extends RCommandAdapter<TicketPlan> {

    public TicketPlanAdapter(Context content, List<TicketPlan> datas, int layoutId) {
        super(content, datas, layoutId);
    }

    @Override
    protected void convert(RViewHolder viewHolder, TicketPlan item, int position) {
        TextView start = viewHolder.getView(R.id.ticket_plan_list_item_show_time);
        TextView end = viewHolder.getView(R.id.ticket_plan_list_item_end_time);
        TextView desc = viewHolder.getView(R.id.ticket_plan_list_item_info);
        start.setText(item.getShowBegin());
        // The end time gets the 散场 suffix, so an end of "21:30" shows as "21:30散场".
        end.setText(item.getShowEnd() + "散场");

        // Both text colours are set in each branch, so a row never keeps the colours of the plan
        // it showed before.
        if (item.getEnabled()) {
            end.setTextColor(ContextCompat.getColor(mContext, R.color.ticket_item_cinema_desc_color) );
            start.setTextColor(ContextCompat.getColor(mContext, R.color.ticket_item_cinema_text_color) );

        } else {
            end.setTextColor(ContextCompat.getColor(mContext, R.color.x_gray_color) );
            start.setTextColor(ContextCompat.getColor(mContext, R.color.x_gray_color) );
        }

        viewHolder.setText(R.id.ticket_plan_list_item_price, MUtils.formatMoney(item.getPrice()) );
        viewHolder.setText(R.id.ticket_plan_list_item_language, item.getLanguage() + " " + item.getMovieType());
        viewHolder.setText(R.id.ticket_plan_list_item_hall, item.getHallName());

        // Empty info hides the line with GONE, so no blank gap is left under the row.
        if (!XString.isEmpty(item.getInfo())) {
            desc.setText(item.getInfo());
            desc.setVisibility(View.VISIBLE);
        } else {
            desc.setVisibility(View.GONE);
        }
    }

}
