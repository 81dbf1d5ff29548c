/*
 * Binds a film row for PMovie items of type FILM_RIGHT, the right-aligned counterpart of
 * FilmHolder. It has the same fields, the same cover size and the same 左侧图标 cover, but uses its
 * own layout and pins the cover to the right edge of its RelativeLayout parent. convert fills the
 * title, read count, subject, publisher icon and nickname, the packet badge and the extra-integral
 * badge from item.getFilm(), and sets visibility on both branches so recycled rows are reset.
 */
package com.callemex.wkdy.view.holder.movie;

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
import com.callemex.wkdy.bean.config.MovieType;
import com.callemex.wkdy.bean.config.PostType;
import com.callemex.wkdy.bean.page.PMovie;

public class FilmRightHolder implements ItemViewDelegate<PMovie> {
    /**
     * Cover size in pixels: 110 dp wide, with the height from XSize.calcZoomHeight using the 208
     * and 140 pair, computed once.
     */
    private int width, height;

    public FilmRightHolder(Context context) {
        width = XSize.dp2Px(context, 110);
        height = XSize.calcZoomHeight(208, 140, width);

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_film_item_right_layout;
    }

    @Override
    public boolean isForViewType(PMovie item, int position) {
        return item.getDataType() == MovieType.FILM_RIGHT;
    }

    @Override
    public void convert(RViewHolder holder, PMovie item, int position) {
        SimpleDraweeView cover = holder.getView(R.id.movie_film_item_img);
        TextView userTextView = holder.getView(R.id.movie_film_item_user);
        ImageView packetImageView = holder.getView(R.id.movie_film_item_ispacket);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // ALIGN_PARENT_RIGHT is what places the cover on the right; the new params replace the
        // ones from the inflated layout.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.setText(R.id.movie_film_item_title, item.getFilm().getTitle());
        holder.setText(R.id.movie_film_item_pv, "阅读数 " + item.getFilm().getPv());
        cover.setImageURI(item.getFilm().getCovers(PostType.左侧图标));
        cover.setLayoutParams(params);
        if (item.getFilm().getPublishBy() != null) {
            holder.setSimpleDraweeViewUrl(R.id.movie_film_item_user_icon, item.getFilm().getPublishBy().getIcon());
        }
        holder.setText(R.id.movie_film_item_desc, item.getFilm().getSubject());

        // Hidden when the publisher or its nickname is null, and made visible otherwise so a
        // recycled row shows it again.
        if (item.getFilm().getPublishBy() == null || item.getFilm().getPublishBy().getNickName() == null) {
            userTextView.setVisibility(View.GONE);
        } else {
            userTextView.setVisibility(View.VISIBLE);
            userTextView.setText(item.getFilm().getPublishBy().getNickName());
        }
        if (item.getFilm().getIsPacket()) {
            packetImageView.setVisibility(View.VISIBLE);
        } else {
            packetImageView.setVisibility(View.GONE);
        }

        RelativeLayout integralLayout = holder.getView(R.id.integral_left_layout);
        // Only a positive extra integral shows the badge with its value; zero or a negative value
        // hides it.
        if (item.getFilm().getExtraIntegral() > 0) {
            integralLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.integral_left_value_text, String.valueOf(item.getFilm().getExtraIntegral()));
        } else {
            integralLayout.setVisibility(View.GONE);
        }
    }

}
