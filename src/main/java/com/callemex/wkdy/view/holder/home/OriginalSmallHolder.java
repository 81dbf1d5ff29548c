/*
 * Binds home-feed rows whose data type is DATA_ORIGINAL_SMALL into the original-article layout,
 * with a cover image on the left and the title, read count and description beside it. The
 * constructor computes one cover width and height from the context, and each convert call applies
 * them through a fresh set of layout params. convert then shows or hides the red-packet icon, the
 * publisher avatar and name, and the subsidy block, each decided by a field of item.getOriginal().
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

/**
 * 原创文章 - [左图片，右文章]
 */
public class OriginalSmallHolder implements ItemViewDelegate<Home> {
    /**
     * Cover size in pixels, shared by every bind; the initial 1 is replaced in the constructor.
     */
    private int width = 1;
    private int height = 1;

    public OriginalSmallHolder(Context context) {
        this.width = XSize.dp2Px(context, 110);
        this.height = XSize.calcZoomHeight(208, 140, this.width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_original_small_layout;
    }

    @Override
    public boolean isForViewType(Home item, int position) {
        return item.getDataType() == HomeType.DATA_ORIGINAL_SMALL;
    }

    @Override
    public void convert(RViewHolder holder, Home item, int position) {
        final ImageView ispacketImageView = holder.getView(R.id.home_original_ispacket);
        final SimpleDraweeView userIcon = holder.getView(R.id.home_original_user_icon);
        final TextView userNameTextView = holder.getView(R.id.home_original_user);
        // A new params object on each bind pins the cover to the parent's left edge at the fixed
        // size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, this.height);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        holder.setText(R.id.home_original_title, item.getOriginal().getTitle());
        holder.setText(R.id.home_original_pv, "阅读数 " + item.getOriginal().getPv());
        holder.setText(R.id.home_original_desc, item.getOriginal().getDesc());
        SimpleDraweeView image = holder.getView(R.id.home_original_img);
        image.setImageURI(item.getOriginal().getCovers(PostType.左侧图标));
        image.setLayoutParams(params);
        // 发布者信息。
        if(item.getOriginal().getFromType() == 2) {
            // 显示【红包】标志。
            ispacketImageView.setVisibility(View.VISIBLE);
        } else {
            ispacketImageView.setVisibility(View.GONE);
        }
        // The avatar and name appear only when the publisher and its nickname are both non-null;
        // the icon itself may still be null. Each branch sets both visibilities, so a reused row
        // keeps nothing from an earlier item.
        if(item.getOriginal().getFromUser() != null && item.getOriginal().getFromUser().getNickName() != null) {
            userNameTextView.setVisibility(View.VISIBLE);
            userIcon.setVisibility(View.VISIBLE);
            userIcon.setImageURI(item.getOriginal().getFromUser().getIcon());
            userNameTextView.setText(item.getOriginal().getFromUser().getNickName());
        } else {
            userIcon.setVisibility(View.GONE);
            userNameTextView.setVisibility(View.GONE);
        }

        // 平台补贴
        RelativeLayout integralLayout = holder.getView(R.id.integral_left_layout);
        // Any extra integral above zero is shown as text, so 5 shows "5"; zero or a negative value
        // hides the whole block.
        if(item.getOriginal().getExtraIntegral() > 0) {
            integralLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.integral_left_value_text, String.valueOf(item.getOriginal().getExtraIntegral()));
        } else {
            integralLayout.setVisibility(View.GONE);
        }
    }
}
