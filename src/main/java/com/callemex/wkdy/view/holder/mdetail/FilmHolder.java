/*
 * Binds rows of data type 1 into a list item with a small cover pinned to the left, plus title,
 * subject, read count, publisher name and icon, packet badge and extra integral badge. One
 * LayoutParams built in the constructor is reused for every bound cover. convert does nothing when
 * the DMovie carries no film.
 */
package com.callemex.wkdy.view.holder.mdetail;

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
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.config.PostType;
import com.callemex.wkdy.bean.page.DMovie;

public class FilmHolder implements ItemViewDelegate<DMovie> {

    /**
     * Cover size shared by all rows: 110dp wide, with height from XSize.calcZoomHeight(208, 140,
     * width), aligned to the parent's left edge.
     */
    private RelativeLayout.LayoutParams params;

    public FilmHolder(Context context){
        int width = XSize.dp2Px(context,110);
        int height = XSize.calcZoomHeight(208,140,width);
        params = new RelativeLayout.LayoutParams(width,height);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_detail_list_item_layout;
    }

    @Override
    public boolean isForViewType(DMovie item, int position) {
        return item.getDataType()== 1;
    }

    @Override
    public void convert(RViewHolder holder, DMovie dMovie, int position) {
        Film film = dMovie.getFilm();
        if(film !=null){
            holder.setText(R.id.movie_detail_list_item_title, film.getTitle());
            holder.setText(R.id.movie_detail_list_item_desc, film.getSubject());
            SimpleDraweeView icon = holder.getView(R.id.movie_detail_list_item_user_icon);
            SimpleDraweeView img = holder.getView(R.id.movie_detail_list_item_img);
            img.setImageURI(film.getCovers(PostType.左侧图标));
            // Replacing the image's layout params on every bind makes the constructor's size and
            // alignment win over whatever the layout file declares.
            img.setLayoutParams(params);
            holder.setText(R.id.movie_detail_list_item_pv, "阅读数 " + film.getPv());
            TextView nickName = holder.getView(R.id.movie_detail_list_item_user);
            ImageView packet = holder.getView(R.id.movie_detail_list_item_ispacket);

            // Icon and nickname are shown or hidden together, and only when both the publisher and
            // its nickname are present; a publisher with a null nickname hides its icon too.
            if(film.getPublishBy() != null && film.getPublishBy().getNickName() != null){
                nickName.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageURI(film.getPublishBy().getIcon());
                nickName.setText(film.getPublishBy().getNickName());
            }else{
                icon.setVisibility(View.GONE);
                nickName.setVisibility(View.GONE);
            }
            if(film.getIsPacket()){
                packet.setVisibility(View.VISIBLE);
            }else{
                packet.setVisibility(View.GONE);
            }
            
            RelativeLayout integralLayout = holder.getView(R.id.integral_left_layout);
            // An extra integral above 0 shows the badge with the value as text, so 5 shows "5"; 0
            // or less hides it.
            if(film.getExtraIntegral() > 0){
                integralLayout.setVisibility(View.VISIBLE);
                holder.setText(R.id.integral_left_value_text, String.valueOf(film.getExtraIntegral()));
            }else{
                integralLayout.setVisibility(View.GONE);
            }
        }
    }
}
