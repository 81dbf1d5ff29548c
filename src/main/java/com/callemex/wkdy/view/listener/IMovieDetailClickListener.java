/*
 * Reports a click with its view plus caller-defined type and index.
 */
package com.callemex.wkdy.view.listener;

import android.view.View;

/**
 * 电影详情行为监听
 */
public interface IMovieDetailClickListener {
    void onClick (final View view, final int type, final int index);
}
