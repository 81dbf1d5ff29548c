/*
 * Binds an ad row for PMovie items of type ADS_INFOS from the PlistaInfo the item carries, showing
 * its image, title and brand. The image is sized 110 dp wide, with a height from
 * XSize.calcZoomHeight using the 208 and 140 pair. This size is computed once in the constructor
 * and reused on each bind.
 */
package com.callemex.wkdy.view.holder.movie;

import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.config.MovieType;
import com.callemex.wkdy.bean.page.PMovie;
import com.callemex.wkdy.bean.plista.PlistaInfo;

public class InfoAdsHolder implements ItemViewDelegate<PMovie> {
    private int width, height;

    public InfoAdsHolder(Context context) {
        width = XSize.dp2Px(context, 110);
        height = XSize.calcZoomHeight(208, 140, width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_info_ads_layout;
    }

    @Override
    public boolean isForViewType(PMovie item, int position) {
        return item.getDataType() == MovieType.ADS_INFOS;
    }

    @Override
    public void convert(RViewHolder holder, PMovie home, int position) {
        PlistaInfo item = home.getPlistaInfo();
        // With no PlistaInfo the method binds nothing and leaves the row's views as they are.
        if (item != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            SimpleDraweeView cover = holder.getView(R.id.movie_info_ads_img);
            cover.setLayoutParams(params);
            cover.setImageURI(item.getImg());
            holder.setText(R.id.movie_info_ads_title, item.getTitle());
            holder.setText(R.id.movie_info_ads_brand, item.getBrand());
        }
    }

}
