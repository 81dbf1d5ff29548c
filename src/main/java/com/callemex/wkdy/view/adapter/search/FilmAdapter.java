/*
 * Binds each Film to a reused row with its title, read count, subject, left-side cover image sized
 * once in the constructor, publisher avatar, author nickname and packet marker. The publisher's
 * fields are read only after a null check, and visibility is set in both branches of each optional
 * view.
 */
package com.callemex.wkdy.view.adapter.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.config.PostType;

import java.util.List;

/**
 * 电影评论
 */
public class FilmAdapter  extends RCommandAdapter<Film> {
    private int width;
    private int height;
    public FilmAdapter(Context context, List<Film> datas, int layoutId){
        super(context,datas,layoutId);
        // Cover width in pixels from 110dp. The height below is derived from it through
        // XSize.calcZoomHeight with 208 and 140.
        width = XSize.dp2Px(context,110f);
        height = XSize.calcZoomHeight(208,140,width);
    }

    @Override
    protected void convert(RViewHolder holder, Film film, int position) {
        SimpleDraweeView photo = (SimpleDraweeView) holder.getView(R.id.movie_film_item_img);
        TextView userTxt = (TextView) holder.getView(R.id.movie_film_item_user);
        ImageView packetImg = (ImageView) holder.getView(R.id.movie_film_item_ispacket);
        // Fresh params are made per bind; setting them on the photo replaces whatever params the
        // view had, keeping only this size and left alignment.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        holder.setText(R.id.movie_film_item_title,film.getTitle());
        holder.setText(R.id.movie_film_item_pv,"阅读数 "+film.getPv());
        photo.setImageURI(film.getCovers(PostType.左侧图标));
        photo.setLayoutParams(layoutParams);
        // When there is no publisher, the avatar call is skipped and the drawee view is not
        // touched on this bind.
        if(film.getPublishBy()!=null){
            holder.setSimpleDraweeViewUrl(R.id.movie_film_item_user_icon,film.getPublishBy().getIcon());
        }
        holder.setText(R.id.movie_film_item_desc,film.getSubject());
        // The nickname line is hidden for a null publisher or a null nickname. Otherwise it is
        // shown, even if the nickname is empty.
        if(film.getPublishBy()==null || film.getPublishBy().getNickName()==null){
            userTxt.setVisibility(View.GONE);
        }else{
            userTxt.setVisibility(View.VISIBLE);
            userTxt.setText(film.getPublishBy().getNickName());
        }
        // For Film, getIsPacket() is a boolean, so true shows the marker and false hides it.
        if(film.getIsPacket()){
            packetImg.setVisibility(View.VISIBLE);
        }else{
            packetImg.setVisibility(View.GONE);
        }
    }
}
