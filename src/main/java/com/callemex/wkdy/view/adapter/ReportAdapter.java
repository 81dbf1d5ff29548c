/*
 * Shows a list of Content items, one text row per item holding its name, with no click handling of
 * its own.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;

import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Content;

import java.util.List;

public class ReportAdapter extends RCommandAdapter<Content> {

    public ReportAdapter(Context context, List<Content> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * Only the name is bound, and the position is not used.
     */
    @Override
    protected void convert(RViewHolder holder, Content content, final int position) {
        holder.setText(R.id.report_list_item_textview, content.getName());
    }

}
