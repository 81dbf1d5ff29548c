/*
 * Binds an ad entry taken from the row's PlistaInfo: image, title and brand, with the image sized
 * like the 110dp article thumbnails. If the row has no PlistaInfo, no view is changed.
 */
package com.callemex.wkdy.view.holder.home;

import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.page.Home;
import com.callemex.wkdy.bean.plista.PlistaInfo;

public class InfoAdsHolder implements ItemViewDelegate<Home> {

    private int width = 0;
    private int height = 0;

    public InfoAdsHolder(Context context) {
        this.width = XSize.dp2Px(context, 110.0F);
        // Uses the same 110dp width and 208 by 140 proportions as ArticleHolder, so the ad image
        // matches the article thumbnails in size.
        this.height = XSize.calcZoomHeight(208, 140, width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_info_ads_layout;
    }

    @Override
    public boolean isForViewType(Home item, int position) {
        return item.getDataType() == HomeType.DATA_PLISTA_ADS_INFO;
    }

    @Override
    public void convert(RViewHolder holder, Home home, int position) {
        PlistaInfo item = home.getPlista();
        if (item != null) {
            // Unlike in the article holders, these LayoutParams get no alignment rule added.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            SimpleDraweeView cover = (SimpleDraweeView) holder.getView(R.id.home_info_ads_img);
            cover.setLayoutParams(params);
            cover.setImageURI(item.getImg());
            holder.setText(R.id.home_info_ads_title, item.getTitle());
            holder.setText(R.id.home_info_ads_brand, item.getBrand());
        }
    }
}
