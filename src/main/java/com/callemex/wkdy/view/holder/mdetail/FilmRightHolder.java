/*
 * Binds rows of data type 5 into the mirrored film list item. It fills the same fields as the
 * left-cover row, but uses its own layout and pins the cover to the parent's right edge. The cover
 * LayoutParams is built once in the constructor and reused on each bind. convert skips binding
 * entirely when the DMovie has no film.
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

public class FilmRightHolder implements ItemViewDelegate<DMovie> {

    /**
     * Shared cover size: 110dp wide, with height from XSize.calcZoomHeight(208, 140, width). The
     * ALIGN_PARENT_RIGHT rule is what places the image on the right inside its RelativeLayout
     * parent.
     */
    private RelativeLayout.LayoutParams params;

    public FilmRightHolder(Context context){
        int width = XSize.dp2Px(context,110);
        int height = XSize.calcZoomHeight(208,140,width);
        params = new RelativeLayout.LayoutParams(width,height);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_detail_list_item_right_layout;
    }

    @Override
    public boolean isForViewType(DMovie item, int position) {
        return item.getDataType()==5;
    }

    @Override
    public void convert(RViewHolder holder, DMovie dMovie, int position) {
        Film film = dMovie.getFilm();
        if(film !=null){
            holder.setText(R.id.movie_detail_list_item_title, film.getTitle());
            holder.setText(R.id.movie_detail_list_item_desc, film.getSubject());
            SimpleDraweeView userIcon = holder.getView(R.id.movie_detail_list_item_user_icon);

            SimpleDraweeView img = holder.getView(R.id.movie_detail_list_item_img);
            // Right-aligned rows request the PostType.左侧图标 cover, the same variant FilmHolder asks
            // for.
            img.setImageURI(film.getCovers(PostType.左侧图标));

            // Reapplying the params on each bind keeps the computed size and right alignment
            // regardless of the inflated layout.
            img.setLayoutParams(params);
            holder.setText(R.id.movie_detail_list_item_pv, "阅读数 " + film.getPv());
            TextView nickName = holder.getView(R.id.movie_detail_list_item_user);
            ImageView packet = holder.getView(R.id.movie_detail_list_item_ispacket);

            // Publisher icon and nickname toggle as a pair; both need a non-null publisher with a
            // non-null nickname.
            if(film.getPublishBy() != null &&  film.getPublishBy().getNickName() != null){
                nickName.setVisibility(View.VISIBLE);
                userIcon.setVisibility(View.VISIBLE);
                userIcon.setImageURI(film.getPublishBy().getIcon());
                nickName.setText(film.getPublishBy().getNickName());
            }else{
                userIcon.setVisibility(View.GONE);
                nickName.setVisibility(View.GONE);
            }
            if(film.getIsPacket()){
                packet.setVisibility(View.VISIBLE);
            }else{
                packet.setVisibility(View.GONE);
            }
            
            // This right-cover layout looks up the integral_left ids too; the badge shows only for
            // a positive value.
            RelativeLayout integralLayout = holder.getView(R.id.integral_left_layout);
            if(film.getExtraIntegral() > 0){
                integralLayout.setVisibility(View.VISIBLE);
                holder.setText(R.id.integral_left_value_text, String.valueOf(film.getExtraIntegral()));
            }else{
                integralLayout.setVisibility(View.GONE);
            }
        }
    }
}
