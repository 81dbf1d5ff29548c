/*
 * Binds a full-width film card for PMovie items of type BIG_FILM. The constructor fixes one cover
 * size from the screen width, and convert applies it to both the cover and the mask over it.
 * convert then fills the title, read count, publisher icon and nickname, the packet badge and the
 * extra-integral badge from item.getFilm(), using the 大通栏 cover. Each optional view has its
 * visibility set on both branches, because recycled rows keep whatever the previous item set.
 */
package com.callemex.wkdy.view.holder.movie;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FilmBigHolder implements ItemViewDelegate<PMovie> {
    /**
     * Cover size in pixels, computed once in the constructor and reused by every bind.
     */
    private int width, height;

    public FilmBigHolder(Context context) {
        // Screen width less 20 dp; for example, where 20 dp is 60 px on a 1080 px wide screen,
        // width is 1020.
        width = XSize.screenWidth(context) - XSize.dp2Px(context, 20);
        // Height comes from XSize.calcZoomHeight with the 572 and 280 pair and the width above, so
        // it depends on the screen width.
        height = XSize.calcZoomHeight(572, 280, width);

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_film_big_layout;
    }

    @Override
    public boolean isForViewType(PMovie item, int position) {
        return item.getDataType() == MovieType.BIG_FILM;
    }

    @Override
    public void convert(RViewHolder holder, PMovie item, int position) {
        ImageView packetImageView = holder.getView(R.id.movie_film_item_ispacket);
        TextView userTextView = holder.getView(R.id.movie_film_item_user);

        holder.setText(R.id.movie_film_item_title, item.getFilm().getTitle());
        holder.setText(R.id.movie_film_item_pv, "阅读数 " + item.getFilm().getPv());
        // One params object is shared by the mask and the cover so that both take the same width
        // and height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        LinearLayout maskLayout = holder.getView(R.id.home_banner_img_mask);
        maskLayout.setLayoutParams(params);

        SimpleDraweeView cover = holder.getView(R.id.movie_film_item_img);
        cover.setImageURI(item.getFilm().getCovers(PostType.大通栏));
        cover.setLayoutParams(params);

        // The icon is only requested when a publisher exists, since getIcon is called on it.
        if (item.getFilm().getPublishBy() != null) {
            holder.setSimpleDraweeViewUrl(R.id.movie_film_item_user_icon, item.getFilm().getPublishBy().getIcon());
        }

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
