/*
 * Binds each MovieReply to a comment row built from the article_comment view ids. It covers the
 * same data type as MovieCommentAdapter but has no reply action. Taps go to one
 * IListItemClickListener as an action code and the row position. Delete appears only on the
 * caller's own replies, and like only responds while the reply is unliked.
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

public class ReplyMovieAdapter extends RCommandAdapter<MovieReply> {

    /**
     * Called from every click handler bound in convert, so it must be set before rows can be
     * tapped.
     */
    private IListItemClickListener mListener;

    public ReplyMovieAdapter(Context context, List<MovieReply> data, int layoutId, IListItemClickListener listener) {
        super(context, data, layoutId);
        mListener = listener;
    }

    /**
     * Each handler captures this call's position, so taps report the position the row had at its
     * last bind.
     */
    @Override
    protected void convert(RViewHolder holder, MovieReply item, final int position) {

        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.article_comment_list_item_icon);
        EmojiconTextView nickTextView = (EmojiconTextView) holder.getView(R.id.article_comment_list_item_nickname);
        EmojiconTextView contentTextView = (EmojiconTextView) holder.getView(R.id.article_comment_list_item_content);
        TextView likeTextView = (TextView) holder.getView(R.id.article_comment_list_item_like);
        LinearLayout likeLayout = (LinearLayout) holder.getView(R.id.article_comment_list_item_like_layout);
        TextView delTextView = (TextView) holder.getView(R.id.article_comment_list_item_del);
        ImageView likeImageView = (ImageView) holder.getView(R.id.article_comment_like_img);

        holder.setText(R.id.article_comment_list_item_time, item.getCreatedTime());
        contentTextView.setText(item.getContent());
        nickTextView.setText(item.getUser().getNickName());
        icon.setImageURI(item.getUser().getIcon());

        // click actions: 0 delete, 1 like, 2 user homepage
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

        // Own replies show the delete view and bind it to code 0. Others hide it and bind nothing
        // to it in this call.
        if(item.getMine()){
            delTextView.setVisibility(View.VISIBLE);

            delTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(0, position);
                }
            });
        }
        else{
            delTextView.setVisibility(View.GONE);
        }

        // A positive count is shown as its number, for example 2 becomes "2". Zero or less shows
        // the fixed label "赞".
        if(item.getLikeCount() > 0){
            likeTextView.setText(item.getLikeCount()+"");
        }
        else{
            likeTextView.setText("赞");
        }

        // Liked replies get the coloured icon and lose the like click listener, so taps there send
        // nothing. Unliked replies show the plain icon and report code 1.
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
