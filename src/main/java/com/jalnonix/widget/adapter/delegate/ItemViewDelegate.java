/*
 * Contract for one row type: its layout id, whether an item at a position uses it, and how to bind
 * it to an RViewHolder.
 */
package com.jalnonix.widget.adapter.delegate;

import com.jalnonix.widget.adapter.RViewHolder;

public interface ItemViewDelegate<T>
{
	int getItemViewLayoutId();
	boolean isForViewType(T item, int position);
	void convert(RViewHolder holder, T t, int position);
}
