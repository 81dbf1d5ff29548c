/*
 * Binds each LocalFolder to a row by writing its name into the title view and loading its cover
 * thumbnail URI into the Fresco drawee view.
 */
package com.jalnonix.widget.localalbum;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.R;
import com.jalnonix.app.holder.XViewHolder;
import com.jalnonix.basic.adapter.XCommonAdapter;
import com.jalnonix.widget.localalbum.common.LocalFolder;

import java.util.List;

public class XLocalFolderAdapter extends XCommonAdapter<LocalFolder> {
	public XLocalFolderAdapter(Context context, List<LocalFolder> list,
			int layoutID) {
		super(context, list, layoutID);
	}

	@Override
	public void initView(XViewHolder holder, LocalFolder item) {
		SimpleDraweeView coverImage = (SimpleDraweeView) holder.getView(R.id.local_blbum_folder_item_cover);
		holder.setTextViewValue(R.id.local_blbum_folder_item_title, item.getName());
		coverImage.setImageURI(item.getCoverThumbUri());
	}
}
