package com.callemex.wkdy.view.listener;

import android.view.View;

/**
 * RecyclerView 视图item点击监听事件
 */
public interface IOnRecyclerItemViewClickListener {
    /**
     * 点击事件
     * @param view    相应的视图
     * @param position 位置
     */
    void onClick(final View view, final int position);
}
