/*
 * Binds DATA_PLISTA_ADS_VIDEO rows: a video player, a cover image and a mask, all the same size,
 * plus a title and brand area whose tap goes to the listener given at construction. The width is
 * fixed once in the constructor, while the height is worked out for each item from its own width
 * and height, so videos of different shapes get different row heights.
 */
package com.callemex.wkdy.view.holder.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wang.avi.AVLoadingIndicatorView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.page.Home;
import com.callemex.wkdy.bean.plista.PlistaVideo;
import com.callemex.wkdy.view.listener.IListItemClickListener;

public class VideoAdsHolder implements ItemViewDelegate<Home> {
    private int width = 1;
    private IListItemClickListener mListener;

    public VideoAdsHolder(Context context, IListItemClickListener listener) {
        // Screen width minus XSize's value for 20 dp, used as the width of the player, the mask
        // and the image.
        this.width = XSize.screenWidth(context) - XSize.dp2Px(context, 20);
        this.mListener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_plista_video_layout;
    }

    @Override
    public boolean isForViewType(Home item, final int position) {
        return item.getDataType() == HomeType.DATA_PLISTA_ADS_VIDEO;
    }

    @Override
    public void convert(RViewHolder holder, Home home, final int position) {
        final PlistaVideo item = home.getVideo();
        RelativeLayout clickLayout = holder.getView(R.id.home_video_ads_title_layout);
        // The row's root view is tagged with 10 on every bind.
        holder.getCovertView().setTag(10);
        int height = XSize.calcZoomHeight(item.getWidth(), item.getHeight(), this.width);
        holder.setText(R.id.home_video_ads_title, item.getTitle());
        holder.setText(R.id.home_video_ads_brand, item.getBrand());

        // One params object is shared by the player, the mask and the image, so all three overlap
        // at the same size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, height);
        // views
        LinearLayout coverLayout = holder.getView(R.id.home_video_ads_mask);
        NiceVideoPlayer videoPlayer = holder.getView(R.id.home_video_ads_video_view);
        SimpleDraweeView imgView = holder.getView(R.id.home_video_ads_img_view);
        AVLoadingIndicatorView loadingView = holder.getView(R.id.home_video_ads_play_loading);
        // 控件尺寸设定。
        videoPlayer.setLayoutParams(params);
        coverLayout.setLayoutParams(params);
        imgView.setLayoutParams(params);
        imgView.setImageURI(item.getImg());
        videoPlayer.setFunctions(true, 0, imgView, loadingView);
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        // setUp receives the item's MP4 file and null as its second argument, after the cover and
        // loading views were handed to setFunctions.
        videoPlayer.setUp(item.getMp4File(), null);
        // 标题区域点击回调。
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener always gets 0 as its first argument, plus the position passed to
                // this bind, which the anonymous class captures; each bind installs a new
                // listener.
                mListener.onClick(0, position);
            }
        });
    }
}
