/*
 * Binds DATA_RECOMMAND rows into the hot-article layout, with text on the left and a small cover
 * pinned to the right. The constructor fixes the cover size once, and convert fills the view
 * count, share count, cover and title, then applies that size to the cover through fresh layout
 * params.
 */
package com.callemex.wkdy.view.holder.home;

import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.config.PostType;
import com.callemex.wkdy.bean.page.Home;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 热文推荐 - [左文字，右小图]
 **/
public class RecommandHolder implements ItemViewDelegate<Home> {
    private int width;
    private int height;

    public RecommandHolder(Context context) {
        this.width = XSize.dp2Px(context, 110);
        this.height = XSize.calcZoomHeight(208, 140, width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_supper_layout;
    }

    @Override
    public boolean isForViewType(Home item, int position) {
        return item.getDataType() == HomeType.DATA_RECOMMAND;
    }

    @Override
    public void convert(RViewHolder holder, Home item, int position) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, this.height);

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The view count shown here comes from getUv(), after its label.
        holder.setText(R.id.supper_home_pv_total, "阅览量 " + item.getRecommand().getUv());
        holder.setText(R.id.supper_home_share_total, "分享量 " + item.getRecommand().getShareCount());
        EmojiconTextView title = holder.getView(R.id.supper_home_packets_title);
        SimpleDraweeView coverView = holder.getView(R.id.supper_home_right_img);
        coverView.setImageURI(item.getRecommand().getCovers(PostType.左侧图标));
        try {
            // The stored title is URL-encoded as UTF-8, so decoding turns "a%20b" or "a+b" into "a
            // b". If the charset lookup fails, the stack trace is printed and the title view keeps
            // whatever text it already had.
            title.setText(URLDecoder.decode(item.getRecommand().getTitle(), "utf-8"));
        }catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        coverView.setLayoutParams(params);
    }
}
