/*
 * Binds each Ticket to a ticket row. The cinema name, address, distance, parking and tags come
 * from the ticket's Cinema, and the price is formatted with MUtils.formatMoney. The info,
 * distance, parking icon and tags are each hidden with GONE when absent, so the row closes up
 * around them.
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
import com.callemex.wkdy.bean.Ticket;
import com.callemex.wkdy.utils.MUtils;

import java.util.List;

public class TicketListAdapter extends RCommandAdapter<Ticket> {

    public TicketListAdapter(Context content, List<Ticket> datas, int layoutId) {
        super(content, datas, layoutId);
    }

    @Override
    protected void convert(RViewHolder viewHolder, Ticket item, int position) {
        // getCinema() is used here and below with no null check, so every Ticket in the list needs
        // a Cinema.
        viewHolder.setText(R.id.ticket_list_item_cinema_name, item.getCinema().getName());
        viewHolder.setText(R.id.ticket_list_item_cinema_addr, item.getCinema().getAddr());
        viewHolder.setText(R.id.ticket_list_item_price, MUtils.formatMoney(item.getPrice()) );

        TextView desc = viewHolder.getView(R.id.ticket_list_item_cinema_info);
        TextView dist = viewHolder.getView(R.id.ticket_list_item_cinema_distance);
        ImageView park = viewHolder.getView(R.id.ticket_list_item_cinema_park);
        TextView tags = viewHolder.getView(R.id.ticket_list_item_cinema_tags);

        if (!XString.isEmpty(item.getInfo())) {
            desc.setText(item.getInfo());
            desc.setVisibility(View.VISIBLE);
        } else {
            desc.setVisibility(View.GONE);
        }

        // A distance of zero or less hides the label. Only positive values show getDistanceStr().
        if (item.getCinema().getDistance() <= 0) {
            dist.setVisibility(View.GONE);
        } else {
            dist.setVisibility(View.VISIBLE);
            dist.setText(item.getCinema().getDistanceStr());
        }
        if (item.getCinema().getPark()) {
            park.setVisibility(View.VISIBLE);
        } else {
            park.setVisibility(View.GONE);
        }

        if (XString.isEmpty(item.getCinema().getTags())) {
            tags.setVisibility(View.GONE);
        } else {
            // Comma-separated tags are shown separated by spaces, so "3D,IMAX" becomes "3D IMAX".
            tags.setText(item.getCinema().getTags().replace(",", " "));
            tags.setVisibility(View.VISIBLE);
        }
    }

}
