/*
 * Binds each relation in the attention list to its owner's avatar, nickname, gender badge, an age
 * and constellation line, and signature. Each optional view either gets its text and is made
 * VISIBLE or is set to GONE, so a reused row keeps nothing from an earlier item.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.bean.UserRelation;

import java.util.List;

/**
 * Description:关注列表的Adapter
 */

public class AttentionAdapter extends RCommandAdapter<UserRelation> {

    public AttentionAdapter(Context context, List<UserRelation> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(RViewHolder holder, UserRelation data, int position) {
        // The row shows the relation's owner, not its user. When the owner is null nothing below
        // runs, and the views keep whatever they last held.
        User user = data.getOwner();
        if (user != null) {
            holder.setSimpleDraweeViewUrl(R.id.attention_list_item_user_icon, user.getIcon());
            holder.setText(R.id.attention_list_item_user_nickname, user.getNickName());
            TextView sigTextView = holder.getView(R.id.attention_list_item_user_sigvar);
            TextView genderText = holder.getView(R.id.attention_list_item_user_gender_text);
            TextView info = holder.getView(R.id.attention_list_item_user_infomation);
            ImageView genderImg = holder.getView(R.id.attention_list_item_user_gender_img);

            // Gender 0 picks the women icon and label, and 1 picks the men icon and label. Any
            // other value hides both, and the info step below reads that visibility back.
            if (user.getGender() == 0) {
                genderText.setText("女");
                genderImg.setImageResource(R.mipmap.women);
                genderImg.setVisibility(View.VISIBLE);
                genderText.setVisibility(View.VISIBLE);
            } else if (user.getGender() == 1) {
                genderText.setText("男");
                genderImg.setImageResource(R.mipmap.men);
                genderImg.setVisibility(View.VISIBLE);
                genderText.setVisibility(View.VISIBLE);
            } else {
                genderImg.setVisibility(View.GONE);
                genderText.setVisibility(View.GONE);
            }

            // Age 0 counts as unknown and adds nothing. For example, age 25 with constellation Leo
            // gives "25岁 | Leo", while age 0 with Leo gives just "Leo".
            String ageInfo = "";
            if (user.getAge() != 0) {
                ageInfo = user.getAge() + "岁";
            }
            if (!XString.isEmpty(user.getConstellatory())) {
                ageInfo += (XString.isEmpty(ageInfo) ? "" : " | ") + user.getConstellatory();
            }

            // The gender icon's visibility, set above, decides whether a leading separator is
            // added, so this step must stay after the gender block. For example, with the icon
            // shown, "25岁" becomes " | 25岁".
            if (genderImg.getVisibility() == View.VISIBLE && !XString.isEmpty(ageInfo)) {
                ageInfo = " | " + ageInfo;
            }
            if (!XString.isEmpty(ageInfo)) {
                info.setText(ageInfo);
                info.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
            }

            // An empty signature hides its view rather than leaving a blank line.
            if (!XString.isEmpty(user.getSignVar())) {
                sigTextView.setText(user.getSignVar());
                sigTextView.setVisibility(View.VISIBLE);
            } else {
                sigTextView.setVisibility(View.GONE);
            }
        }
    }
}
