/*
 * Renders the profile header row of the UCenterModel list for items with data type 0, using the
 * model's User. The Context is used to read the logged-in user through UserData. Taps are reported
 * to the listener as an action code plus the bound position: 0 for the follow button, 1 for chat
 * and 2 for the avatar. convert builds a combined info line, shows each optional text only when it
 * is non-empty, and hides the follow and chat buttons when the profile belongs to the logged-in
 * user.
 */
package com.callemex.wkdy.view.holder.ucenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.model.UCenterModel;
import com.callemex.wkdy.view.listener.IListItemClickListener;

public class HeadHolder implements ItemViewDelegate<UCenterModel> {

    private Context mContext;
    private IListItemClickListener mListener;

    public HeadHolder(Context context, IListItemClickListener listener){
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_ucenter_head_layout;
    }

    @Override
    public boolean isForViewType(UCenterModel item, int position) {
        return item.getDataType() == 0;
    }

    @Override
    public void convert(RViewHolder holder, UCenterModel uCenterModel, int position) {
        User item = uCenterModel.getUser();
        // A model without a User gets no binding and no click listeners.
        if(item == null) return;

        ImageView genderImageView = holder.getView(R.id.ucenter_gender);
        TextView nicknameTextView = holder.getView(R.id.ucenter_nickname);
        TextView infoTextView = holder.getView(R.id.ucenter_infomations);
        TextView worksTextView = holder.getView(R.id.ucenter_works);
        TextView hobbyTextView = holder.getView(R.id.ucenter_hobby);
        TextView signvarTextView = holder.getView(R.id.ucenter_signvar);
        Button attentionButton = holder.getView(R.id.ucenter_attention_btn);
        Button chatButton = holder.getView(R.id.ucenter_chat_btn);
        SimpleDraweeView icon = holder.getView(R.id.ucenter_icon_img);
        icon.setImageURI(item.getIcon());

        nicknameTextView.setText(item.getNickName());

        // info collects age, gender, constellatory and city joined by " | ". For example, age 25,
        // gender 1 and a set city give "25岁 | 男 | " followed by the city. An age of 0 is skipped.
        String info = "";
        if(item.getAge() != 0){
            info = item.getAge() + "岁";
        }
        // Gender 0 and gender 1 each add a label and set the icon; any other value hides the icon
        // and adds nothing to info.
        if(item.getGender() == 0){
            info += " | 女";
            genderImageView.setImageResource(R.mipmap.women);
            genderImageView.setVisibility(View.VISIBLE);
        } else if(item.getGender() == 1){
            info += " | 男";
            genderImageView.setImageResource(R.mipmap.men);
            genderImageView.setVisibility(View.VISIBLE);
        } else {
            genderImageView.setVisibility(View.GONE);
        }
        if(!XString.isEmpty(item.getConstellatory())){
            info += " | " + item.getConstellatory();
        }
        if(!XString.isEmpty(item.getCity())){
            info += " | " + item.getCity();
        }
        // The info line is hidden only when nothing was added: age 0, a gender other than 0 or 1,
        // and an empty constellatory and city.
        if(!XString.isEmpty(info)) {
            infoTextView.setText(info);
            infoTextView.setVisibility(View.VISIBLE);
        } else {
            infoTextView.setVisibility(View.GONE);
        }

        // Each optional field sets both its text and its visibility, so a reused row never shows
        // an earlier user's text when the field is empty.
        if(!XString.isEmpty(item.getProfession())) {
            worksTextView.setText(item.getProfession());
            worksTextView.setVisibility(View.VISIBLE);
        } else {
            worksTextView.setVisibility(View.GONE);
        }

        if(!XString.isEmpty(item.getHobby())) {
            hobbyTextView.setText(item.getHobby());
            hobbyTextView.setVisibility(View.VISIBLE);
        } else {
            hobbyTextView.setVisibility(View.GONE);
        }

        if(!XString.isEmpty(item.getSignVar())) {
            signvarTextView.setText(item.getSignVar());
            signvarTextView.setVisibility(View.VISIBLE);
        } else {
            signvarTextView.setVisibility(View.GONE);
        }

        // The label follows the current follow state. A tap only reports code 0, and the listener
        // decides what to do with it.
        if(item.getIsAttention()){
            attentionButton.setText("取消关注");
        } else {
            attentionButton.setText("＋关注");
        }
        // Hide follow/chat buttons on the logged-in user's own profile
        if(UserData.get(mContext).isLogin()){
            Long local_uid = UserData.get(mContext).getUid();
            // equals compares the uid values rather than object references of the boxed Long.
            if(local_uid.equals(item.getOid())){
                attentionButton.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
            } else {
                attentionButton.setVisibility(View.VISIBLE);
                chatButton.setVisibility(View.VISIBLE);
            }
        }

        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured from this bind, so the listener receives the position the
                // row had when it was last bound.
                mListener.onClick(0, position);
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(1, position);
            }
        });

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(2, position);
            }
        });
    }
}
