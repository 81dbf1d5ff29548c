/*
 * Binds each MovieReply to one comment row: avatar, nickname, content, time and like state. Every
 * tap is passed to one IListItemClickListener as an action code plus the row position, and the
 * caller decides what to do with it. The caller's own comments (getMine) show a delete action and
 * hide the reply action; other comments do the opposite. The like area responds to taps only while
 * getLiked is false, so a comment already liked cannot be liked again from its row.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.MovieReply;
import com.callemex.wkdy.view.listener.IListItemClickListener;

import java.util.List;

public class MovieCommentAdapter extends RCommandAdapter<MovieReply> {

    /**
     * Target of every click handler set in convert. It is read when a tap happens, not when the
     * row is bound, so it must be non-null by the time the user taps a row.
     */
    private IListItemClickListener mListener;

    public MovieCommentAdapter(Context context, List<MovieReply> data, int layoutId, IListItemClickListener listener) {
        super(context, data, layoutId);
        mListener = listener;
    }

    /**
     * Runs once per bind of an item to a row and sets every view that differs between items. Each
     * click handler captures the position passed to this call, so a tap reports the position the
     * row had when it was last bound.
     */
    @Override
    protected void convert(RViewHolder holder, MovieReply item, final int position) {

        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.movie_comment_list_item_icon);
        EmojiconTextView nickTextView = (EmojiconTextView) holder.getView(R.id.movie_comment_list_item_nickname);
        EmojiconTextView contentTextView = (EmojiconTextView) holder.getView(R.id.movie_comment_list_item_content);
        TextView likeTextView = (TextView) holder.getView(R.id.movie_comment_list_item_like);
        LinearLayout likeLayout = (LinearLayout) holder.getView(R.id.movie_comment_list_item_like_layout);
        TextView delTextView = (TextView) holder.getView(R.id.movie_comment_list_item_del);
        ImageView likeImageView = (ImageView) holder.getView(R.id.movie_comment_like_img);
        TextView replyTextView = (TextView) holder.getView(R.id.movie_comment_list_item_reply);

        // Time, content, nickname and avatar come straight from the item and its user, with no
        // formatting or fallback values applied here.
        holder.setText(R.id.movie_comment_list_item_time, item.getCreatedTime());
        contentTextView.setText(item.getContent());
        nickTextView.setText(item.getUser().getNickName());
        icon.setImageURI(item.getUser().getIcon());

        // click actions: 0 delete, 1 like, 2 user homepage, 3 reply
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(2, position);
            }
        });

        nickTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(2, position);
            }
        });

        // Both branches set the visibility of the delete and reply views, so nothing depends on
        // what those views showed before this call. Only the view that ends up visible gets a
        // click handler bound in this call.
        if(item.getMine()){
            replyTextView.setVisibility(View.GONE);
            delTextView.setVisibility(View.VISIBLE);

            delTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(0, position);
                }
            });
        }
        else{
            replyTextView.setVisibility(View.VISIBLE);
            delTextView.setVisibility(View.GONE);

            replyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(3, position);
                }
            });
        }

        // A positive count is shown as its number, for example 12 becomes "12". Zero or a negative
        // count shows the fixed label "赞" instead.
        if(item.getLikeCount() > 0){
            likeTextView.setText(item.getLikeCount()+"");
        }
        else{
            likeTextView.setText("赞");
        }

        // An already-liked comment gets the coloured icon, and its like area's click listener is
        // cleared so further taps send nothing. Otherwise the plain icon is shown and a tap
        // reports action 1.
        if(item.getLiked()){
            likeImageView.setImageResource(R.mipmap.like_color);
            likeLayout.setOnClickListener(null);
        }
        else{
            likeImageView.setImageResource(R.mipmap.like);

            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(1, position);
                }
            });
        }
    }

}
