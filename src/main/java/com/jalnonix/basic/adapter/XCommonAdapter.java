/*
 * Base for ListView and GridView adapters over a List: the framework calls getView, which gets a
 * holder for the row from XViewHolder and then hands it, with the item, to the subclass's
 * initView.
 */
package com.jalnonix.basic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnonix.app.holder.XViewHolder;

import java.util.List;

/**
 * 类目 : 应用程序管理
 * 功能 ：listview，gridview 通用adapter，每一行用 layoutId 布局，由 initView 绑定数据
 **/
public abstract class XCommonAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> mDatas;
	private int mLayoutId;

	public XCommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XViewHolder holder = XViewHolder.get(mContext, position, convertView, parent, mLayoutId);
		initView(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void initView(XViewHolder holder, T item);
}
