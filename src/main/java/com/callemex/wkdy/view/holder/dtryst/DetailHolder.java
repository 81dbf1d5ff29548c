/*
 * Renders a TDetailModel row of dataType 1, one TrystDetail entry, into the detail list-item
 * layout. convert fills in the entry's user icon, nickname, gender and an age/constellation line.
 * It shows the entry's note only to the logged-in user whose uid matches the tryst publisher's
 * oid, and it shows an action button unless the tryst status is 1. Button taps go, with the row
 * position, to the listener given at construction; the Context is used only to read UserData.
 */
package com.callemex.wkdy.view.holder.dtryst;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.TrystDetail;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.model.TDetailModel;
import com.callemex.wkdy.view.listener.IOnRecyclerItemViewClickListener;

public class DetailHolder implements ItemViewDelegate<TDetailModel> {

    private IOnRecyclerItemViewClickListener mListener;
    private Context context;
    public DetailHolder(Context context, IOnRecyclerItemViewClickListener mListener) {
        this.mListener = mListener;
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_tryst_detail_list_item_layout;
    }

    @Override
    public boolean isForViewType(TDetailModel item, int position) {
        return (item.getDataType() == 1);
    }

    @Override
    public void convert(final RViewHolder holder, TDetailModel tDetailModel, final int position) {

        TrystDetail item = tDetailModel.getDetail();

        // When the model carries no detail, nothing is rebound, so the row keeps whatever its
        // views last showed.
        if (item!=null){

            holder.setSimpleDraweeViewUrl(R.id.tryst_detail_list_item_user_icon,item.getUser().getIcon());
            holder.setText(R.id.tryst_detail_list_item_user_nickname,item.getUser().getNickName());

            final TextView  genderTextView = (TextView) holder.getView(R.id.tryst_detail_list_item_user_gender_text);
            final ImageView genderImageView = (ImageView) holder.getView(R.id.tryst_detail_list_item_user_gender_img);
            final TextView  infoTextView = (TextView) holder.getView(R.id.tryst_detail_list_item_user_infomation);
            final TextView noteTextView  = (TextView) holder.getView(R.id.tryst_detail_list_item_note);
            final   Button  accepButton = (Button) holder.getView(R.id.tryst_detail_list_item_action);

            // Gender code 0 shows 女 with the women icon and 1 shows 男 with the men icon; any other
            // code hides both views. The first two branches set VISIBLE again, so a reused row
            // recovers from the hidden state.
            if (item.getUser().getGender() == 0){
                genderTextView.setText("女");
                genderImageView.setImageResource(R.mipmap.women);
                genderImageView.setVisibility(View.VISIBLE);
                genderTextView.setVisibility(View.VISIBLE);
            }else if (item.getUser().getGender() == 1){
                genderTextView.setText("男");
                genderImageView.setImageResource(R.mipmap.men);
                genderImageView.setVisibility(View.VISIBLE);
                genderTextView.setVisibility(View.VISIBLE);
            }else{
                genderImageView.setVisibility(View.GONE);
                genderTextView.setVisibility(View.GONE);
            }

            // Builds the info line from optional parts: age 25 with constellation Leo gives "25岁
            // Leo", while age 0 drops the age part and leaves "  Leo" with its two leading spaces.
            String info ="";

            if (item.getUser().getAge() != 0) {
                info += item.getUser().getAge() + "岁";
            }

            if (!XString.isEmpty(item.getUser().getConstellatory())){
                info +="  " +item.getUser().getConstellatory();
            }

            // An empty result, from age 0 with no constellation, hides the info view instead of
            // showing a blank line.
            if (!XString.isEmpty(info)){
                infoTextView.setText(info);
                infoTextView.setVisibility(View.VISIBLE);
            }else{
                infoTextView.setVisibility(View.GONE);
            }

            // The note, prefixed with 留言：, appears only when a user is logged in and that user's
            // uid equals the oid of the tryst's publisher; for everyone else it is hidden.
            if (UserData.get(context).isLogin() && UserData.get(context).getUid().equals(item.getTryst().getPublishBy().getOid())){
                noteTextView.setVisibility(View.VISIBLE);
                noteTextView.setText("留言："+item.getNote());
            }else{
                noteTextView.setVisibility(View.GONE);
            }

            if (item.getTryst().getStatus() == 1){
                accepButton.setVisibility(View.GONE);

            }else{
                accepButton.setVisibility(View.VISIBLE);
                // The listener is set on every bind and captures this bind's position, so a tap
                // reports the clicked view and the row index it was bound at.
                accepButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(v,position);
                    }
                });
            }

        }
    }
}
