/*
 * Caches the child views of one list row, keyed by id, so repeated binds skip findViewById; its
 * setters return the holder so several can be chained in one convert.
 */
package com.jalnonix.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * RecyclerView holder that looks views up by id once and keeps them.
 */
public class RViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Maps a view id to the view found under the row, filled lazily by getView.
	 */
	private SparseArray<View> viewArray = new SparseArray<View>();
	private View mConvertView;

	public RViewHolder(View itemView) {
		super(itemView);
		mConvertView = itemView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewID) {
		View view = viewArray.get(viewID);
		if (view == null) {
			// A missing id is stored as null, and a null entry is looked up again on the next
			// call.
			view = mConvertView.findViewById(viewID);
			viewArray.put(viewID, view);
		}
		// The cast is unchecked, so asking for the wrong view type throws ClassCastException at
		// the caller's assignment, not here.
		return (V) view;
	}

	public RViewHolder setText(int viewID, String text) {
		TextView textView = getView(viewID);
		textView.setText(text);
		return this;
	}

	public RViewHolder setSimpleDraweeViewUrl(int viewID, String url) {
		SimpleDraweeView draweeView = getView(viewID);
		// The URL string goes to Fresco, which loads and shows the image in the view.
		draweeView.setImageURI(url);
		return this;
	}

	public View getCovertView() {
		return mConvertView;
	}
}
