package com.callemex.wkdy.view.listener;

/**
 * 用于listview 内容的点击
 */
public interface IListItemClickListener {
    /**
     *
     * @param groupPosition  组项索引
     * @param childPosition 数据索引
     */
    void onClick(int groupPosition, int childPosition);
}
