/*
 * Callback for a player entering or leaving full-screen mode.
 */
package com.xiao.nicevideoplayer;

public interface IExchangeModelListener {

    /**
     * 进入全屏
     */
    void onEntryFullScreen();

    /**
     * 退出全屏
     */
    void onExsitFullScreen();
}
