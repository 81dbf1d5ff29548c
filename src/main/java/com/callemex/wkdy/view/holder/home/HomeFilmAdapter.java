/*
 * Adapter for the horizontal film strip built by FilmHolder. Each film card gets a cover in the
 * PostType.中等图标 size, its title, a packet badge, the publisher's icon and nickname, and an
 * extra-points tag. Card width is half of the screen width less 20dp, so about two cards fit
 * across, and each card gets pad on both sides as margins.
 */
package com.callemex.wkdy.view.holder.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.bean.config.PostType;

import java.util.List;

public class HomeFilmAdapter extends RCommandAdapter<Film> {
    private int width = 1;
    private int height = 1;
    /**
     * Overwritten in the constructor with 5dp converted to pixels, so the initial 5 is never used
     * for layout.
     */
    private int pad = 5;

    public HomeFilmAdapter(Context context, List<Film> list, int layoutId) {
        super(context, list, layoutId);
        this.pad = XSize.dp2Px(context, 5.0F);
        // mContext is set by the superclass constructor, so this must run after super. If dp2Px
        // returns 60 for 20dp, a 1080-pixel screen gives (1080 - 60) / 2 = 510 pixels, and the
        // integer division drops any odd pixel.
        this.width = (XSize.screenWidth(mContext) - XSize.dp2Px(mContext, 20.0F)) / 2;
        this.height = XSize.calcZoomHeight(300, 156, this.width);
    }


    @Override
    protected void convert(RViewHolder holder, Film item, int position) {
        RelativeLayout rootLayout = (RelativeLayout) holder.getView(R.id.home_films_item_root);
        ImageView packetImageView = (ImageView) holder.getView(R.id.home_films_item_ispacket);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        SimpleDraweeView cover = (SimpleDraweeView) holder.getView(R.id.home_films_item_img);
        cover.setImageURI(item.getCovers(PostType.中等图标));
        cover.setLayoutParams(params);
        holder.setText(R.id.home_films_item_desc, item.getTitle());
        // Here getIsPacket yields a boolean, unlike the int flag compared with 1 on articles.
        if (item.getIsPacket()) {
            packetImageView.setVisibility(View.VISIBLE);
        } else {
            packetImageView.setVisibility(View.GONE);
        }

        if (item.getPublishBy() != null) {
            User user = item.getPublishBy();
            holder.setSimpleDraweeViewUrl(R.id.home_films_item_uicon, user.getIcon());
            holder.setText(R.id.home_films_item_nickname, user.getNickName());
        }

        // The root keeps the cover's width with content height; the margins make each card take
        // width + 2 * pad pixels of the strip.
        RelativeLayout.LayoutParams rootparams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootparams.leftMargin = pad;
        rootparams.rightMargin = pad;
        rootLayout.setLayoutParams(rootparams);
        RelativeLayout integralLayout = (RelativeLayout) holder.getView(R.id.integral_left_layout);
        if(item.getExtraIntegral()>0){
            integralLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.integral_left_value_text,String.valueOf(item.getExtraIntegral()));
        }
        else{
            integralLayout.setVisibility(View.GONE);
        }
    }
}
