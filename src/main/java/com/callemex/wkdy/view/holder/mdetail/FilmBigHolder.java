/*
 * Binds list rows whose data type is 3 into a full-width film card. The adapter picks this
 * delegate through isForViewType, inflates the layout from getItemViewLayoutId, then calls convert
 * for each row. The card size is computed once in the constructor and applied to the cover and its
 * mask on every bind. convert then fills the title, read count, publisher, packet badge and extra
 * integral badge from the DMovie's film.
 */
package com.callemex.wkdy.view.holder.mdetail;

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
import com.callemex.wkdy.bean.page.DMovie;

public class FilmBigHolder implements ItemViewDelegate<DMovie> {

    /**
     * Card size in pixels, shared by every row this holder binds: width is the screen width less
     * 20dp, and height comes from XSize.calcZoomHeight(572, 280, width).
     */
    private int width;
    private int height;

    public FilmBigHolder(Context context){
        width = XSize.screenWidth(context) - XSize.dp2Px(context,20);
        height = XSize.calcZoomHeight(572, 280, width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_film_big_layout;
    }

    @Override
    public boolean isForViewType(DMovie item, int position) {
        return item.getDataType()==3;
    }

    @Override
    public void convert(RViewHolder holder, DMovie item, int position) {
        ImageView packet = holder.getView(R.id.movie_film_item_ispacket);
        TextView nickName = holder.getView(R.id.movie_film_item_user);
        holder.setText(R.id.movie_film_item_title, item.getFilm().getTitle());
        holder.setText(R.id.movie_film_item_pv, "阅读数 " + item.getFilm().getPv());

        // One LayoutParams object goes to both the mask layout and the image, so the two overlap
        // at the same size.
        RelativeLayout.LayoutParams originParams = new RelativeLayout.LayoutParams(width, height);

        LinearLayout layout = holder.getView(R.id.home_banner_img_mask);
        layout.setLayoutParams(originParams);

        SimpleDraweeView img = holder.getView(R.id.movie_film_item_img);
        img.setImageURI(item.getFilm().getCovers(PostType.大通栏));
        img.setLayoutParams(originParams);

        // The publisher icon is set only when a publisher exists.
        if(item.getFilm().getPublishBy() != null){
            holder.setSimpleDraweeViewUrl(R.id.movie_film_item_user_icon, item.getFilm().getPublishBy().getIcon());
        }
        // The nickname is hidden when either the publisher or its nickname is null, so a recycled
        // row does not keep an earlier name.
        if(item.getFilm().getPublishBy() != null && item.getFilm().getPublishBy().getNickName() != null){
            nickName.setVisibility(View.VISIBLE);
            nickName.setText(item.getFilm().getPublishBy().getNickName());
        }else{
            nickName.setVisibility(View.GONE);
        }
        if(item.getFilm().getIsPacket()){
            packet.setVisibility(View.VISIBLE);
        }else{
            packet.setVisibility(View.GONE);
        }
        
        RelativeLayout integralLayout = holder.getView(R.id.integral_left_layout);
        // The badge shows only for a positive extra integral, as its decimal text; zero or a
        // negative value hides the whole layout.
        if(item.getFilm().getExtraIntegral() > 0){
            integralLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.integral_left_value_text, String.valueOf(item.getFilm().getExtraIntegral()));
        }else{
            integralLayout.setVisibility(View.GONE);
        }
        
    }
}
