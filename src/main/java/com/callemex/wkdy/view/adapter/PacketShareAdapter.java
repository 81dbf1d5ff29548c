/*
 * Binds each PacketShare to a user row: avatar, nickname, gender icon and label, an age and
 * constellation line, and an optional usage line. The isShow flag, set from outside, decides
 * whether the usage line appears. Rows are only updated when convert next runs for them.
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
import com.callemex.wkdy.bean.PacketShare;
import com.callemex.wkdy.bean.User;

import java.util.List;

public class PacketShareAdapter extends RCommandAdapter<PacketShare> {

    /**
     * Read on every bind. Changing it through setIsShow triggers no rebind by itself, so rows
     * already on screen keep their old state until they are bound again.
     */
    private Boolean isShow = false;

    public PacketShareAdapter(Context context, List<PacketShare> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setIsShow(Boolean isShow){
        this.isShow = isShow;
    }

    @Override
    protected void convert(RViewHolder holder, PacketShare item, final int position) {

        User user = item.getUser();

        // When the item has no user, nothing in the row is set by this call.
        if(user != null){
            holder.setSimpleDraweeViewUrl(R.id.packet_share_list_item_user_icon, user.getIcon());

            //昵称
            holder.setText(R.id.packet_share_list_item_user_nickname, user.getNickName());
            TextView signVarTextView = (TextView) holder.getView(R.id.packet_share_list_item_user_coin);

            TextView genderTextView = (TextView) holder.getView(R.id.packet_share_list_item_user_gender_text);
            TextView infoTextView = (TextView) holder.getView(R.id.packet_share_list_item_user_infomation);
            ImageView genderImageView = (ImageView) holder.getView(R.id.packet_share_list_item_user_gender_img);

            // Gender 0 shows the female icon and label and gender 1 the male ones. Any other value
            // hides both.
            if (user.getGender() == 0) {
                genderTextView.setText("女");
                genderImageView.setImageResource(R.mipmap.women);
                genderImageView.setVisibility(View.VISIBLE);
                genderTextView.setVisibility(View.VISIBLE);

            } else if (user.getGender() == 1) {
                genderTextView.setText("男");
                genderImageView.setImageResource(R.mipmap.men);
                genderImageView.setVisibility(View.VISIBLE);
                genderTextView.setVisibility(View.VISIBLE);
            } else {
                genderImageView.setVisibility(View.GONE);
                genderTextView.setVisibility(View.GONE);
            }

            // Age is used only when it is non-zero, and the constellation is appended after " | "
            // only if the age part is already there. For example, age 25 with constellation C
            // gives "25岁 | C"; age 0 with C gives "C".
            String info = "";
            if (user.getAge() != 0)
                info = user.getAge() + "岁";

            if (!XString.isEmpty(user.getConstellatory()))
                info += (XString.isEmpty(info) ? "" : " | ") + user.getConstellatory();

            // The visible gender icon's label is a separate view, so a leading " | " is added to
            // separate it from the info text. Continuing the example with gender 1, the info text
            // becomes " | 25岁 | C". An empty info string stays empty and its view is hidden.
            if (genderImageView.getVisibility() == View.VISIBLE && !XString.isEmpty(info))
                info = " | " + info;

            if (!XString.isEmpty(info)) {
                infoTextView.setText(info);
                infoTextView.setVisibility(View.VISIBLE);
            } else {
                infoTextView.setVisibility(View.GONE);
            }

            // When shown, the usage line joins uv and integral, for example uv 3 and integral 10
            // give "3次,10积分".
            if(isShow){
                signVarTextView.setVisibility(View.VISIBLE);
                signVarTextView.setText(item.getUv() + "次," + item.getIntegral() + "积分" );
            }
            else{
                signVarTextView.setVisibility(View.GONE);
            }

        }
    }
}
