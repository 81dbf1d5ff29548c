/*
 * Passes the tapped Home object to whoever registers this callback.
 */
package com.callemex.wkdy.view.listener;

import com.callemex.wkdy.bean.page.Home;

/**
 * 主页面上的轮播点击事件
 */
public interface IHomeItemClickListener {
    void onClick (final Home mHome);
}
