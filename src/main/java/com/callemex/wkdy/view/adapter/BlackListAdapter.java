/*
 * Binds each blacklist entry to the blocked user's avatar, nickname, gender badge, an age and
 * constellation line, and signature. The same show-or-hide rules as the relation lists apply, with
 * every optional view explicitly made VISIBLE or GONE on each bind.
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
import com.callemex.wkdy.bean.UserBlack;

import java.util.List;

/**
 * Description:黑名单列表适配器
 */

public class BlackListAdapter extends RCommandAdapter<UserBlack> {

    public BlackListAdapter(Context context, List<UserBlack> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(RViewHolder holder, UserBlack data, int position) {
        // Only the blocked user is shown. If it is null, the row's views are not touched at all.
        User user = data.getBlackUser();
        if (user != null) {
            holder.setSimpleDraweeViewUrl(R.id.black_list_item_user_icon, user.getIcon());
            holder.setText(R.id.black_list_item_user_nickname, user.getNickName());
            TextView sigTextView = holder.getView(R.id.black_list_item_user_sigvar);
            TextView genderText = holder.getView(R.id.black_list_item_user_gender_text);
            TextView info = holder.getView(R.id.black_list_item_user_infomation);
            ImageView genderImg = holder.getView(R.id.black_list_item_user_gender_img);

            // Gender 0 selects the women resources and 1 the men resources. Other values hide the
            // icon and label, which later decides the separator.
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

            // Age 0 adds nothing. The constellation is joined with " | " only when age text
            // already exists, so age 30 with Virgo gives "30岁 | Virgo".
            String ageInfo = "";
            if (user.getAge() != 0) {
                ageInfo = user.getAge() + "岁";
            }
            if (!XString.isEmpty(user.getConstellatory())) {
                ageInfo += (XString.isEmpty(ageInfo) ? "" : " | ") + user.getConstellatory();
            }

            // The gender icon's visibility is read back here, so the gender branch must run first.
            // When it is visible, a non-empty "30岁" becomes " | 30岁".
            if (genderImg.getVisibility() == View.VISIBLE && !XString.isEmpty(ageInfo)) {
                ageInfo = " | " + ageInfo;
            }
            if (!XString.isEmpty(ageInfo)) {
                info.setText(ageInfo);
                info.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
            }

            // The signature view is hidden when the signature is empty.
            if (!XString.isEmpty(user.getSignVar())) {
                sigTextView.setText(user.getSignVar());
                sigTextView.setVisibility(View.VISIBLE);
            } else {
                sigTextView.setVisibility(View.GONE);
            }
        }
    }
}
