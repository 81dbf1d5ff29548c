/*
 * Lists Content items as text rows, with a check mark shown for entries whose selected flag is
 * set.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Content;

import java.util.List;

public class WorkAdapter extends RCommandAdapter<Content> {

	public WorkAdapter(Context context, List<Content> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	protected void convert(RViewHolder viewHolder, Content item, int position) {
		viewHolder.setText(R.id.work_list_item_textview, item.getName());
		ImageView img = viewHolder.getView(R.id.work_list_item_check);
		// INVISIBLE rather than GONE keeps the check's space, so selected and unselected rows lay
		// out the same way.
		if (item.getSelected()) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.INVISIBLE);
		}
	}
}
