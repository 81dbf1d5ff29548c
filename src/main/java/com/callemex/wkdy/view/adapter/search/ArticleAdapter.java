/*
 * Binds each Article to a reused row with its title, read count, subject, left-side cover image,
 * packet marker and author nickname. The cover size is computed once in the constructor, and each
 * bind applies it as new layout params.
 */
package com.callemex.wkdy.view.adapter.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Article;
import com.callemex.wkdy.bean.config.PostType;

import java.util.List;

/**
 * 文章
 */
public class ArticleAdapter extends RCommandAdapter<Article> {
    /**
     * Pixel width of the cover, from 110dp for the given context's density.
     */
    private int width;
    /**
     * Cover height that XSize.calcZoomHeight derives from 208, 140 and the pixel width. It is
     * computed once so every row uses the same size.
     */
    private int height;
    public ArticleAdapter(Context context, List<Article> datas, int layoutId) {
        super(context, datas, layoutId);
        width = XSize.dp2Px(context,110f);
        height = XSize.calcZoomHeight(208,140,width);
    }
    @Override
    protected void convert(RViewHolder holder, Article article, int position) {
        // New params are built on each bind and set on the photo, replacing any layout params the
        // view had before. Only the size and ALIGN_PARENT_LEFT apply.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ImageView packetImg = (ImageView) holder.getView(R.id.home_article_ispacket);
        TextView userTxt = (TextView) holder.getView(R.id.home_article_user);
        holder.setText(R.id.home_article_title,article.getTitle());
        holder.setText(R.id.home_article_pv,"阅读数 "+article.getPv());
        holder.setText(R.id.home_article_desc,article.getSubject());
        SimpleDraweeView photo = (SimpleDraweeView) holder.getView(R.id.home_article_img);
        photo.setImageURI(article.getCovers(PostType.左侧图标));
        photo.setLayoutParams(layoutParams);
        // The marker shows only when isPacket is exactly 1; any other value hides it.
        if(article.getIsPacket()==1){
            packetImg.setVisibility(View.VISIBLE);
        }else{
            packetImg.setVisibility(View.GONE);
        }
        // A missing publisher or a null nickname hides the author line. An empty, non-null
        // nickname still shows it with empty text.
        if(article.getPublishBy()==null || article.getPublishBy().getNickName()==null){
            userTxt.setVisibility(View.GONE);
        }else{
            userTxt.setVisibility(View.VISIBLE);
            userTxt.setText(article.getPublishBy().getNickName());
        }
    }
}
