/*
 * Binds a compact film row for PMovie items of type FILM, with the cover pinned to the left edge
 * of its RelativeLayout parent. The constructor fixes the cover size once. convert then fills the
 * title, read count, subject, publisher icon and nickname, the packet badge and the extra-integral
 * badge from item.getFilm(), using the 左侧图标 cover. FilmRightHolder has the same structure and
 * differs only in layout, view type and the right-edge rule.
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

public class FilmHolder implements ItemViewDelegate<PMovie> {
    /**
     * Cover size in pixels: 110 dp wide, with the height from XSize.calcZoomHeight using the 208
     * and 140 pair, reused on every bind.
     */
    private int width, height;

    public FilmHolder(Context context) {
        width = XSize.dp2Px(context, 110);
        height = XSize.calcZoomHeight(208, 140, width);

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_film_item_layout;
    }

    @Override
    public boolean isForViewType(PMovie item, int position) {
        return item.getDataType() == MovieType.FILM;
    }

    @Override
    public void convert(RViewHolder holder, PMovie item, int position) {
        SimpleDraweeView cover = holder.getView(R.id.movie_film_item_img);
        TextView userTextView = holder.getView(R.id.movie_film_item_user);
        ImageView packetImageView = holder.getView(R.id.movie_film_item_ispacket);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // ALIGN_PARENT_LEFT keeps the cover at the left edge, because these new params replace
        // whatever params the inflated layout gave the cover.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        holder.setText(R.id.movie_film_item_title, item.getFilm().getTitle());
        holder.setText(R.id.movie_film_item_pv, "阅读数 " + item.getFilm().getPv());
        cover.setImageURI(item.getFilm().getCovers(PostType.左侧图标));
        cover.setLayoutParams(params);
        if (item.getFilm().getPublishBy() != null) {
            holder.setSimpleDraweeViewUrl(R.id.movie_film_item_user_icon, item.getFilm().getPublishBy().getIcon());
        }
        holder.setText(R.id.movie_film_item_desc, item.getFilm().getSubject());

        // The nickname view is hidden when there is no publisher or no nickname. Otherwise it is
        // shown again, so a recycled row does not stay hidden.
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
