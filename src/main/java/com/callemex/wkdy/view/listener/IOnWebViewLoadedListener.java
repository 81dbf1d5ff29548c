/*
 * Single no-argument callback signalling completion; implementers receive no result data.
 */
package com.callemex.wkdy.view.listener;

/**
 * 加载完成
 */
public interface IOnWebViewLoadedListener {
    
    void onFilished ();
}
