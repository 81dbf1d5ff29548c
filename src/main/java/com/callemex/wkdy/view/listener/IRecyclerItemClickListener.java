/*
 * Click callback carrying the clicked view plus integer type and index.
 */
package com.callemex.wkdy.view.listener;

import android.view.View;

/**
 * 用于滚动条的点击监听
 */
public interface IRecyclerItemClickListener {
    void onClick(final View view, final int type, final int index);
}
