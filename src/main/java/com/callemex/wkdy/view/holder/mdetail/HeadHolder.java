/*
 * Binds the data type 0 header of the movie detail list: banner or video cover, poster, name,
 * director, cast, want-to-see and seen counts, and action buttons. Sizes for the banner, video
 * area and poster are computed once in the constructor and applied on each bind. Every click goes
 * to the IMovieDetailClickListener with an action code and the adapter position, so the owner of
 * the listener decides what each tap does. convert does nothing when the DMovie has no movie.
 */
package com.callemex.wkdy.view.holder.mdetail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.page.DMovie;
import com.callemex.wkdy.view.listener.IMovieDetailClickListener;

public class HeadHolder  implements ItemViewDelegate<DMovie> {

    /**
     * Receives each click with a code: 0 for the comment button, 1 for the want-to-see area, 2 for
     * the seen area, 3 for the ticket button and 4 for the video area.
     */
    private IMovieDetailClickListener mListener;
    private LinearLayout.LayoutParams bigParams;
    private RelativeLayout.LayoutParams smallParems;
    private LinearLayout.LayoutParams videoParams;

    /**
     * The banner spans the screen width, with height from calcZoomHeight(572, 280). The video area
     * spans the screen width, with height from (16, 9). The poster is 110dp wide, with height from
     * (150, 200).
     */
    public HeadHolder(Context context,IMovieDetailClickListener listener){
        int width = XSize.screenWidth(context);
        int height = XSize.calcZoomHeight(572,280,width);
        int smallW = XSize.dp2Px(context,110);
        int smallH = XSize.calcZoomHeight(150,200,smallW);
        int vw = XSize.screenWidth(context);
        int vh = XSize.calcZoomHeight(16,9,vw);
        bigParams = new LinearLayout.LayoutParams(width, height);
        videoParams = new LinearLayout.LayoutParams(vw,vh);
        smallParems = new RelativeLayout.LayoutParams(smallW,smallH);
        mListener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_movie_detail_top_layout;
    }

    @Override
    public boolean isForViewType(DMovie item, int position) {
        return item.getDataType()==0;
    }

    @Override
    public void convert(RViewHolder holder, DMovie dMovie, int position) {
        Movie movie = dMovie.getMovie();
        if(movie!=null){
            RelativeLayout likeLayout = holder.getView(R.id.movie_detail_top_like_see_layout);
            RelativeLayout seedLayout = holder.getView(R.id.movie_detail_top_seed_layout);
            TextView likeText = holder.getView(R.id.movie_detail_top_like_see);
            TextView seedText = holder.getView(R.id.movie_detail_top_seed);

            // Each text is a two-character prefix, then the count, then 人; the span code further
            // down relies on that prefix being two characters long.
            likeText.setText("想看"+movie.getLikeCount()+"人");
            seedText.setText("看过"+movie.getSeedCount()+"人");

            Button ticketBtn = holder.getView(R.id.movie_detail_top_buy_btn);
            SimpleDraweeView cover = holder.getView(R.id.movie_detail_top_banner_img);
            SimpleDraweeView coverImg = holder.getView(R.id.movie_detail_top_cover_img);
            RelativeLayout videoLayout = holder.getView(R.id.movie_detail_top_video_layout);
            // A video replaces the banner: the banner is hidden and the video area shows the
            // video's own cover. Without a video, the movie cover fills the banner and the video
            // area is hidden.
            if(movie.getMovieVideo()!=null){
                cover.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                videoLayout.setLayoutParams(videoParams);
                coverImg.setImageURI(movie.getMovieVideo().getCover());
                videoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(v, 4,position);
                    }
                });
            }else{
                cover.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                cover.setImageURI(movie.getCover());
                cover.setLayoutParams(bigParams);
            }

            SimpleDraweeView img = holder.getView(R.id.movie_detail_top_img);
            img.setImageURI(movie.getPoster());
            img.setLayoutParams(smallParems);

            holder.setText(R.id.movie_detail_top_name, movie.getName());
            holder.setText(R.id.movie_detail_top_director, "导演："+movie.getDirector());
            holder.setText(R.id.movie_detail_top_cast, "主演："+movie.getCast());



            Button btn = holder.getView(R.id.movie_detail_top_comment_btn);
            // The movie oid rides on the comment button's tag so the listener can read it back
            // from the clicked view.
            btn.setTag(movie.getOid());
            // The ticket button appears only when getTicket() is true, and its click listener is
            // attached only in that branch.
            if(movie.getTicket()){
                ticketBtn.setVisibility(View.VISIBLE);
                ticketBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(v, 3, position);
                    }
                });
            }else{
                ticketBtn.setVisibility(View.GONE);
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(v, 0, position);
                }
            });
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(v, 1, position);
                }
            });
            seedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(v, 2, position);
                }
            });

            // Reads back the text just set and colors the count digits. For a like count of 35 the
            // text is 想看35人, and the span runs from index 2 to 2 + 2 = 4, covering "35".
            SpannableStringBuilder likeBuilder = new SpannableStringBuilder(likeText.getText()
                    .toString().trim());
            // 设置特殊颜色
            ForegroundColorSpan red = new ForegroundColorSpan(0xffECBE44);
            likeBuilder.setSpan(red, 2, 2+String.valueOf(movie.getLikeCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            likeText.setText(likeBuilder);


            SpannableStringBuilder seedBuilder = new SpannableStringBuilder(seedText.getText()
                    .toString().trim());
            // 设置特殊颜色
            ForegroundColorSpan red1 = new ForegroundColorSpan(0xffECBE44);
            // Same coloring for the seen count: for 7 the text is 看过7人, and the span covers index
            // 2 to 3.
            seedBuilder.setSpan(red1, 2, 2+String.valueOf(movie.getSeedCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            seedText.setText(seedBuilder);
        }
    }
}
