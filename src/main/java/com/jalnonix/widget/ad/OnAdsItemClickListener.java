/*
 * Callback that receives the zero-based position of a tapped carousel image.
 */
package com.jalnonix.widget.ad;

public interface OnAdsItemClickListener {
    void onItemClick(int index);
}
