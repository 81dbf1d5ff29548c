/*
 * Binds each fan relation to that fan's avatar, nickname, gender badge, an age and constellation
 * line, and signature. Optional views are shown with text or set to GONE, so no stale state
 * survives reuse.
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
 * Description:粉丝列表的Adapter
 */

public class FansAdapter extends RCommandAdapter<UserRelation> {

    public FansAdapter(Context context, List<UserRelation> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(RViewHolder holder, UserRelation data, int position) {
        // Fans are read from the relation's user, whereas the attention list reads its owner. A
        // null user skips all binding.
        User user = data.getUser();
        if (user != null) {
            holder.setSimpleDraweeViewUrl(R.id.fans_list_item_user_icon, user.getIcon());
            holder.setText(R.id.fans_list_item_user_nickname, user.getNickName());
            TextView sigTextView = holder.getView(R.id.fans_list_item_user_sigvar);
            TextView genderText = holder.getView(R.id.fans_list_item_user_gender_text);
            TextView info = holder.getView(R.id.fans_list_item_user_infomation);
            ImageView genderImg = holder.getView(R.id.fans_list_item_user_gender_img);

            // Gender 0 and 1 choose the women or men resources. Anything else hides both the icon
            // and the label.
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

            // Age 0 means no age text. For example, age 22 and Aries yields "22岁 | Aries", and
            // empty constellation text leaves just "22岁".
            String ageInfo = "";
            if (user.getAge() != 0) {
                ageInfo = user.getAge() + "岁";
            }
            if (!XString.isEmpty(user.getConstellatory())) {
                ageInfo += (XString.isEmpty(ageInfo) ? "" : " | ") + user.getConstellatory();
            }

            // This depends on the gender block having already set the icon visibility. A visible
            // icon prefixes the non-empty info with " | ".
            if (genderImg.getVisibility() == View.VISIBLE && !XString.isEmpty(ageInfo)) {
                ageInfo = " | " + ageInfo;
            }
            if (!XString.isEmpty(ageInfo)) {
                info.setText(ageInfo);
                info.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
            }

            // An empty signature is hidden instead of being shown blank.
            if (!XString.isEmpty(user.getSignVar())) {
                sigTextView.setText(user.getSignVar());
                sigTextView.setVisibility(View.VISIBLE);
            } else {
                sigTextView.setVisibility(View.GONE);
            }
        }
    }
}
