/*
 * Binds the home ad-carousel row: each MainAd's picture URL is collected into a list and handed to
 * an AdsViewPager whose size is fixed at construction. A click on a slide goes to the shared
 * IRecyclerItemClickListener with both the row position and the slide index.
 */
package com.callemex.wkdy.view.holder.home;

import android.content.Context;

import com.jalnonix.util.XSize;
import com.jalnonix.widget.ad.AdsViewPager;
import com.jalnonix.widget.ad.OnAdsItemClickListener;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.MainAd;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.page.Home;
import com.callemex.wkdy.view.listener.IRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AdHolder implements ItemViewDelegate<Home> {
    private int width = 1;
    private int height = 1;
    /**
     * Reused across binds; it is cleared and refilled each time a non-empty ad list arrives, so it
     * holds only the latest row's URLs.
     */
    private List<String> adsList = new ArrayList<>();
    private IRecyclerItemClickListener listener;

    public AdHolder(Context context, IRecyclerItemClickListener mListener) {
        listener = mListener;
        width = XSize.screenWidth(context);
        // The height comes from XSize.calcZoomHeight with the 360 by 144 proportions and the full
        // screen width, and is computed once per holder.
        height = XSize.calcZoomHeight(360, 144, width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_ads_layout;
    }

    @Override
    public boolean isForViewType(Home item, int position) {
        return item.getDataType() == HomeType.DATA_AD;
    }

    @Override
    public void convert(RViewHolder holder, Home item, final int position) {
        final AdsViewPager viewPager = (AdsViewPager) holder.getView(R.id.main_ads_layout);
        // With a null or empty ad list, no call is made on the pager.
        if (item.getListAd() != null && item.getListAd().size() > 0) {
            adsList.clear();
            for (MainAd ad : item.getListAd()) {
                adsList.add(ad.getPicUrl());
            }
            viewPager.initView(adsList, R.color.default_color, width, height, 6);
            viewPager.setOnAdsItemClickListener(new OnAdsItemClickListener() {
                @Override
                public void onItemClick(int positions) {
                    // position is the row in the outer list and positions is the slide index; the
                    // listener must be non-null or the click throws.
                    listener.onClick(viewPager, position, positions);
                }
            });
        }
    }
}
