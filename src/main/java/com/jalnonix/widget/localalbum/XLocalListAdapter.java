/*
 * Binds each LocalFile to a grid cell: a square thumbnail and a button whose background shows
 * whether the file is checked.
 */
package com.jalnonix.widget.localalbum;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.R;
import com.jalnonix.app.holder.XViewHolder;
import com.jalnonix.basic.adapter.XCommonAdapter;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.localalbum.common.LocalFile;

import java.util.List;

public class XLocalListAdapter extends XCommonAdapter<LocalFile> {
	private RelativeLayout.LayoutParams params;
	public XLocalListAdapter(Context context, List<LocalFile> list,
			int layoutID) {
		super(context, list, layoutID);
		// Three cells share the screen width less 35 dp; for example, if screenWidth gives 1080
		// and dp2Px gives 105, each side is (1080 - 105) / 3 = 325 px.
		int size=(XSize.screenWidth(context)-XSize.dp2Px(context, 35))/3;
		params=new RelativeLayout.LayoutParams(size, size);
	}

	@Override
	public void initView(XViewHolder holder, LocalFile item) {
		SimpleDraweeView coverImage = (SimpleDraweeView) holder.getView(R.id.album_item_image_view);
		Button selButton = (Button) holder.getView(R.id.album_item_selected_img);
		// One LayoutParams instance is shared by every cell, so all thumbnails get the same size.
		coverImage.setLayoutParams(params);
		coverImage.setImageURI(item.getThumbUri());
		if (item.getIsChecked()) {
			selButton.setBackgroundResource(R.drawable.albumset_selected);
		} else {
			selButton.setBackgroundResource(R.drawable.albumset_preselected);
		}

	}
}
