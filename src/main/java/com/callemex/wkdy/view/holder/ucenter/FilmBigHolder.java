/*
 * Renders a full-width film banner row in the UCenterModel list for items with data type 4. The
 * constructor computes one banner size: the width is the screen width minus XSize.dp2Px of 20, and
 * the height comes from XSize.calcZoomHeight with 572 and 280. convert applies the same layout
 * params to both the mask layout and the cover, so the two stay the same size. Each bind sets the
 * title and read count, hides the author icon and name, and toggles the packet marker and the
 * extra-integral badge.
 */
package com.callemex.wkdy.view.holder.ucenter;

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
import com.callemex.wkdy.bean.config.PostType;
import com.callemex.wkdy.model.UCenterModel;

public class FilmBigHolder implements ItemViewDelegate<UCenterModel> {

    private int width;
    private int height;

    public FilmBigHolder(Context context){
        super();
        width = XSize.screenWidth(context) - XSize.dp2Px(context, 20);
        height = XSize.calcZoomHeight(572, 280, width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_film_big_layout;
    }

    @Override
    public boolean isForViewType(UCenterModel item, int position) {
        return item.getDataType() == 4;
    }

    @Override
    public void convert(RViewHolder holder, UCenterModel item, int position) {
        ImageView packetImageView = holder.getView(R.id.movie_film_item_ispacket);
        TextView userTextView = holder.getView(R.id.movie_film_item_user);
        holder.setText(R.id.movie_film_item_title, item.getFilm().getTitle());
        holder.setText(R.id.movie_film_item_pv, "阅读数 " + item.getFilm().getPv());
        // One params object with no rules added is shared by the mask and the cover, so both get
        // only the computed width and height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        LinearLayout maskLayout = holder.getView(R.id.home_banner_img_mask);
        maskLayout.setLayoutParams(params);
        SimpleDraweeView cover = holder.getView(R.id.movie_film_item_img);
        cover.setImageURI(item.getFilm().getCovers(PostType.大通栏));
        cover.setLayoutParams(params);

        // The author icon and name are hidden on every bind of this row, whatever the film data
        // holds.
        SimpleDraweeView icon = holder.getView(R.id.movie_film_item_user_icon);
        icon.setVisibility(View.GONE);
        userTextView.setVisibility(View.GONE);

        // Both branches set visibility, because recycled rows may still show the marker from a
        // previous film.
        if(item.getFilm().getIsPacket())
            packetImageView.setVisibility(View.VISIBLE);
        else
            packetImageView.setVisibility(View.GONE);

        RelativeLayout integralLayout = holder.getView(R.id.integral_left_layout);
        // The badge shows only for a positive extra integral; for example, 5 shows as the text 5,
        // while zero or a negative value hides the whole layout.
        if(item.getFilm().getExtraIntegral() > 0){
            integralLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.integral_left_value_text, String.valueOf(item.getFilm().getExtraIntegral()));
        } else {
            integralLayout.setVisibility(View.GONE);
        }
    }
}
