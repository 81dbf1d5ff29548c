/*
 * Binds the mirror image of ArticleHolder: the same article fields and rules, but with its own
 * layout and the cover aligned to the parent's right edge. Rows use it when their data type is
 * DATA_ARTICLE_RIGHT. Sizes are fixed in the constructor from a 110dp width, so both article
 * variants show thumbnails of the same size.
 */
package com.callemex.wkdy.view.holder.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.config.PostType;
import com.callemex.wkdy.bean.page.Home;

public class ArticleRightHolder implements ItemViewDelegate<Home> {
    private int width = 0;
    private int height = 0;

    public ArticleRightHolder(Context context) {
        this.width = XSize.dp2Px(context, 110.0F);
        // 208 by 140 are the proportions passed to calcZoomHeight; with the width fixed at 110dp,
        // the height is the same for every row this holder binds.
        this.height = XSize.calcZoomHeight(208, 140, width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_article_right_layout;
    }

    @Override
    public boolean isForViewType(Home item, int position) {
        return item.getDataType() == HomeType.DATA_ARTICLE_RIGHT;
    }

    @Override
    public void convert(RViewHolder holder, Home item, int position) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, this.height);
        // This rule is the only binding difference from ArticleHolder, and it must be added
        // because the new LayoutParams carry no rules from the layout file.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView packetImageView = (ImageView) holder.getView(R.id.home_article_ispacket);
        TextView userTextView = (TextView) holder.getView(R.id.home_article_user);
        holder.setText(R.id.home_article_title, item.getArticle().getTitle());
        holder.setText(R.id.home_article_pv, "阅读数 " + item.getArticle().getPv());
        holder.setText(R.id.home_article_desc, item.getArticle().getSubject());
        SimpleDraweeView cover = (SimpleDraweeView) holder.getView(R.id.home_article_img);
        // Uses the same PostType.左侧图标 cover as ArticleHolder, so both variants load the same image
        // for a given article.
        cover.setImageURI(item.getArticle().getCovers(PostType.左侧图标));
        cover.setLayoutParams(params);

        if (item.getArticle().getIsPacket() == 1) {
            packetImageView.setVisibility(View.VISIBLE);
        } else {
            packetImageView.setVisibility(View.GONE);
        }

        // Both the publisher and the nickname must be non-null for the name line to show;
        // otherwise it is hidden, so a recycled row drops the previous name.
        if (item.getArticle().getPublishBy() != null && item.getArticle().getPublishBy().getNickName() != null) {
            userTextView.setVisibility(View.VISIBLE);
            userTextView.setText(item.getArticle().getPublishBy().getNickName());
        } else {
            userTextView.setVisibility(View.GONE);
        }
        RelativeLayout integralLayout = (RelativeLayout) holder.getView(R.id.integral_left_layout);
        // A positive extra-points value shows the tag with that number; zero or less hides it.
        if(item.getArticle().getExtraIntegral()>0){
            integralLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.integral_left_value_text,String.valueOf(item.getArticle().getExtraIntegral()));
        }
        else{
            integralLayout.setVisibility(View.GONE);
        }
    }
}
