/*
 * Binds a large-banner article row on the home page: title, read count, a cover in the
 * PostType.大通栏 size, a packet badge and an extra-points tag. The cover and its overlay mask share
 * one LayoutParams sized in the constructor, so both always have the same box. Every conditional
 * view gets its visibility set in both branches, which keeps recycled rows from showing badges
 * from an earlier article.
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

public class ArticleBigHolder implements ItemViewDelegate<Home> {

    private int width = 0;
    private int height = 0;

    public ArticleBigHolder(Context context) {
        // The width is the screen width less 20dp, and the height follows from calcZoomHeight with
        // 572 by 280 proportions.
        this.width = XSize.screenWidth(context) - XSize.dp2Px(context, 20.0F);
        this.height = XSize.calcZoomHeight(572, 280, width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_article_big_layout;
    }

    @Override
    public boolean isForViewType(Home item, int position) {
        return item.getDataType() == HomeType.DATA_BIG_ARTICLE;
    }

    @Override
    public void convert(RViewHolder holder, Home item, int position) {
        ImageView packetImageView = (ImageView) holder.getView(R.id.home_banner_ispacket);
        holder.setText(R.id.home_banner_title, item.getArticle().getTitle());
        holder.setText(R.id.home_banner_pv, "阅读数 " + item.getArticle().getPv());
        // Built on each bind rather than cached; the mask gets the same width and height as the
        // cover so that it lies exactly over it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, this.height);
        LinearLayout maskLayout = (LinearLayout) holder.getView(R.id.home_banner_img_mask);
        maskLayout.setLayoutParams(params);
        SimpleDraweeView cover = (SimpleDraweeView) holder.getView(R.id.home_banner_img);
        cover.setImageURI(item.getArticle().getCovers(PostType.大通栏));
        cover.setLayoutParams(params);

        // Only the value 1 counts as a packet article; any other value hides the badge.
        if (item.getArticle().getIsPacket() == 1) {
            packetImageView.setVisibility(View.VISIBLE);
        } else {
            packetImageView.setVisibility(View.GONE);
        }

        RelativeLayout integralLayout = (RelativeLayout) holder.getView(R.id.integral_left_layout);
        // Zero or negative extra points hide the tag; otherwise the number is shown as plain text.
        if(item.getArticle().getExtraIntegral()>0){
            integralLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.integral_left_value_text,String.valueOf(item.getArticle().getExtraIntegral()));
        }
        else{
            integralLayout.setVisibility(View.GONE);
        }
    }
}
