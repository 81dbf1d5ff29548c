/*
 * Binds each Tryst to a card: publisher avatar, name and gender icon, distance and cinema name,
 * movie name and cover, date, sign-up and view counts, fee type and a tag line. The cover and its
 * mask share one LayoutParams built in the constructor from the screen width, so every card gets
 * the same size.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Tryst;

import java.util.List;

/**
 * @Desc: 约歌主界面适配器
 */
public class TrystAdapter extends RCommandAdapter<Tryst> {

    /**
     * Built once and assigned to both the cover and the mask of every row, so any change to it
     * affects all rows.
     */
    private RelativeLayout.LayoutParams params;

    public TrystAdapter(Context content, List<Tryst> datas, int layoutId) {
        super(content, datas, layoutId);
        int screenWidth = XSize.screenWidth(content);
        // The height is derived once from the screen width by XSize.calcZoomHeight with 572 and
        // 280, instead of being worked out on every bind.
        int realHeight = XSize.calcZoomHeight(572, 280, screenWidth);
        params = new RelativeLayout.LayoutParams(screenWidth, realHeight);
    }

    @Override
    protected void convert(RViewHolder viewHolder, Tryst item, int position) {
        final RelativeLayout maskLayout = viewHolder.getView(R.id.tryst_list_item_mask_layout);
        viewHolder.setSimpleDraweeViewUrl(R.id.tryst_list_item_user_icon, item.getPublishBy().getIcon());
        viewHolder.setText(R.id.tryst_list_item_user_name, item.getPublishBy().getNickName());
        viewHolder.setText(R.id.tryst_list_item_user_distance, item.getDistanceStr() + "   " + item.getCinema().getName());
        viewHolder.setText(R.id.tryst_list_item_movie_sigvar, item.getSignVar());
        viewHolder.setText(R.id.tryst_list_item_movie_name, item.getMovie().getName());
        viewHolder.setText(R.id.tryst_list_item_movie_date, item.getSeeDate());
        viewHolder.setText(R.id.tryst_list_item_movie_partin, item.getPartIn() + "人已报名");
        viewHolder.setText(R.id.tryst_list_item_movie_pv, item.getPv() + "人已浏览");
        viewHolder.setText(R.id.tryst_list_item_movie_ptime, "   " + item.getUpTime());

        ImageView user_gender = viewHolder.getView(R.id.tryst_list_item_user_gender);
        TextView tvFeeType = viewHolder.getView(R.id.tryst_list_item_movie_feetype);
        TextView tvTags = viewHolder.getView(R.id.tryst_list_item_movie_tags);
        SimpleDraweeView cover = viewHolder.getView(R.id.tryst_list_item_movie_cover);

        cover.setLayoutParams(params);
        maskLayout.setLayoutParams(params);
        cover.setImageURI(item.getMovie().getCover());

        // Gender 0 shows the girl icon and 1 shows the boy icon. Any other value hides the icon
        // with GONE.
        if (item.getPublishBy().getGender() == 0) {
            user_gender.setImageResource(R.mipmap.obj_girl);
            user_gender.setVisibility(View.VISIBLE);
        } else if(item.getPublishBy().getGender() == 1) {
            user_gender.setImageResource(R.mipmap.obj_boy);
            user_gender.setVisibility(View.VISIBLE);
        } else {
            user_gender.setVisibility(View.GONE);
        }
        // Only fee types 0, 1 and 2 set a string. Any other value leaves the text the view already
        // held.
        if(item.getFeeType() == 0) {
            tvFeeType.setText(mContext.getResources().getString(R.string.fee_one));
        } else if(item.getFeeType() == 1)  {
            tvFeeType.setText(mContext.getResources().getString(R.string.fee_two));
        } else if (item.getFeeType() == 2) {
            tvFeeType.setText(mContext.getResources().getString(R.string.fee_three));
        }

        // Each comma-separated tag is followed by two spaces, and then the invitee phrase for
        // objType is appended. For example, tags "a,b" with objType 0 give "a  b  邀请女生".
        String labelText = "";
        if (!XString.isEmpty(item.getTags())) {
            String[] tag = item.getTags().split(",");
            for (String t : tag) {
                labelText += t + "  ";
            }
        }
        // objType 0 appends 邀请女生, 1 appends 邀请男生 and any other value appends 不限男女, so the label is
        // never empty.
        if (item.getObjType() == 0) {
            labelText += "邀请女生";
        } else if(item.getObjType() == 1) {
            labelText += "邀请男生";
        } else {
            labelText += "不限男女";
        }

        tvTags.setText("  " + labelText);

    }

}
