/*
 * Adapts the multi-delegate adapter to the common case of one layout: the subclass gives a layout
 * id and a convert method, and a single built-in delegate connects them.
 */
package com.jalnonix.widget.adapter;

import android.content.Context;

import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;

import java.util.List;

/**
 * Single-layout adapter: every item uses layoutId and is bound by convert.
 */
public abstract class RCommandAdapter<T> extends RMCommandAdapter<T> {

	public RCommandAdapter(Context context, List<T> datas, final int layoutId) {
		super(context, datas);
		// Registered under key 0 and accepting every item, so getItemViewType always returns 0;
		// convert forwards to the subclass's convert.
		addItemViewDelegate(0, new ItemViewDelegate<T>() {
			@Override
			public int getItemViewLayoutId() {
				return layoutId;
			}

			@Override
			public boolean isForViewType(T item, int position) {
				return true;
			}

			@Override
			public void convert(RViewHolder holder, T t, int position) {
				RCommandAdapter.this.convert(holder, t, position);
			}
		});
	}

	protected abstract void convert(RViewHolder holder, T item, int position);
}
