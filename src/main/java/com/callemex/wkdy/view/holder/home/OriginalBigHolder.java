/*
 * Binds a large-banner row for an original post, laid out like ArticleBigHolder: title, read
 * count, a PostType.大通栏 cover under a mask of the same size, a badge and an extra-points tag. It
 * differs in using the full screen width and in showing the badge when the post's fromType is 2
 * rather than when an isPacket value is 1. Both branches of every conditional set visibility, so
 * recycled rows don't keep stale badges.
 */
package com.callemex.wkdy.view.holder.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.config.PostType;
import com.callemex.wkdy.bean.page.Home;

public class OriginalBigHolder implements ItemViewDelegate<Home> {

    private int width = 0;
    private int height = 0;

    public OriginalBigHolder(Context context) {
        // Takes the full screen width, not the width less 20dp used in ArticleBigHolder, so this
        // banner is 20dp wider; the height again uses 572 by 280 proportions.
        this.width = XSize.screenWidth(context);
        this.height = XSize.calcZoomHeight(572, 280, width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_original_big_layout;
    }

    @Override
    public boolean isForViewType(Home item, int position) {
        return item.getDataType() == HomeType.DATA_ORIGINAL_BIG;
    }

    @Override
    public void convert(RViewHolder holder, Home item, int position) {
        ImageView packetImageView = (ImageView) holder.getView(R.id.home_banner_ispacket);
        holder.setText(R.id.home_banner_title, item.getOriginal().getTitle());
        holder.setText(R.id.home_banner_pv, "阅读数 " + item.getOriginal().getPv());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, this.height);
        LinearLayout maskLayout = (LinearLayout) holder.getView(R.id.home_banner_img_mask);
        maskLayout.setLayoutParams(params);
        SimpleDraweeView cover = (SimpleDraweeView) holder.getView(R.id.home_banner_img);
        cover.setImageURI(item.getOriginal().getCovers(PostType.大通栏));
        cover.setLayoutParams(params);

        // Only fromType 2 shows the badge; every other value hides it.
        if (item.getOriginal().getFromType() == 2) {
            packetImageView.setVisibility(View.VISIBLE);
        } else {
            packetImageView.setVisibility(View.GONE);
        }

        RelativeLayout integralLayout = (RelativeLayout) holder.getView(R.id.integral_left_layout);
        // The tag is shown only for a positive extra-points value, with the number as text.
        if (item.getOriginal().getExtraIntegral() > 0) {
            integralLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.integral_left_value_text, String.valueOf(item.getOriginal().getExtraIntegral()));
        } else {
            integralLayout.setVisibility(View.GONE);
        }
    }
}
