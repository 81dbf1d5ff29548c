/*
 * Binds each Tryst in the list to a reused row view, showing the cinema name, a sign-up count with
 * the number highlighted, a fee-type icon, the viewing time and a status label with its color.
 * When the status is 1 it also shows both users' avatars and the participant's nickname and
 * age/constellation line, and makes both success layouts visible. For any other status it hides
 * those layouts. When getIsPass() is true it also overwrites the status label with "已过期" in gray.
 * Every branch sets the success layouts' visibility explicitly, so a reused row never keeps the
 * previous item's state.
 */
package com.callemex.wkdy.view.adapter.mytryst;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Tryst;

import java.util.List;

/**
 * 我的约会列表
 */
public class MyTrystAdapter extends RCommandAdapter<Tryst> {

    public MyTrystAdapter(Context context, List<Tryst> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(final RViewHolder holder, Tryst tryst, int position) {
        holder.setText(R.id.tryst_list_item_cinema,tryst.getCinema().getName());
        TextView statusTxt = (TextView) holder.getView(R.id.tryst_list_item_status);
        TextView dateTxt = (TextView) holder.getView(R.id.tryst_list_item_date);
        ImageView iconImg = (ImageView) holder.getView(R.id.tryst_list_item_fee_type_img);
        TextView partinTxt = (TextView) holder.getView(R.id.tryst_list_item_partin);
        TextView infoTxt = (TextView) holder.getView(R.id.tryst_list_item_user_info);
        LinearLayout successLay = (LinearLayout) holder.getView(R.id.tryst_list_item_coupue_user_layout);
        LinearLayout rightSuccessLay = (LinearLayout)holder.getView(R.id.tryst_list_item_right_success_layout);
        // The count sits between a two-character prefix and a suffix, e.g. partIn 12 gives
        // "已有12人报名".
        String partInStr = "已有"+tryst.getPartIn()+"人报名";
        partinTxt.setText(partInStr);
        // The span builder is made from the text just set on the view, so it holds the same
        // characters as partInStr.
        SpannableStringBuilder builder = new SpannableStringBuilder(partinTxt.getText().toString().trim());
        // 高亮报名人数
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(0xFFECBE44);
        // The span starts at index 2, right after "已有", and ends at 2 plus the digit count. For 12
        // it covers indices 2 to 4, exactly "12". Changing the prefix length means changing the 2
        // here.
        builder.setSpan(whiteSpan, 2, String.valueOf(tryst.getPartIn()).length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        partinTxt.setText(builder);
        // Only a fee type above 1 picks the qiu icon; 0, 1 and negative values all get the yue
        // icon.
        if(tryst.getFeeType()>1){
            iconImg.setImageResource(R.mipmap.tryst_qiu_icon);
        }else{
            iconImg.setImageResource(R.mipmap.tryst_yue_icon);
        }
        dateTxt.setText(tryst.getSeeTimeFomart());
        statusTxt.setText(tryst.getStatusStr());
        // getStatusColor() is used as a color resource id and resolved through ContextCompat
        // against the adapter's context.
        statusTxt.setTextColor(ContextCompat.getColor(mContext,tryst.getStatusColor()));
        // Status 1 is the only case that fills the avatar and user-info views; the other branches
        // leave them as they are and only hide their layouts.
        if(tryst.getStatus()==1){
            holder.setSimpleDraweeViewUrl(R.id.tryst_mate_user_icon_img,tryst.getPublishBy().getIcon());
            holder.setSimpleDraweeViewUrl(R.id.tryst_mate_partin_user_icon_img,tryst.getPartinUser().getIcon());
            holder.setText(R.id.tryst_list_item_user_name,tryst.getPartinUser().getNickName());
            // An age of 0 or less is left out. With age 25 the text starts "25岁", and a non-empty
            // constellation is appended after two spaces. With no age, the text starts with those
            // two spaces.
            String str = "";
            if(tryst.getPartinUser().getAge()>0){
                str = tryst.getPartinUser().getAge()+"岁";
            }
            if(!XString.isEmpty(tryst.getPartinUser().getConstellatory())){
                str += "  "+tryst.getPartinUser().getConstellatory();
            }
            // If neither age nor constellation is present, the string stays empty and the info
            // line is hidden rather than shown blank.
            if(!XString.isEmpty(str)){
                infoTxt.setText(str);
                infoTxt.setVisibility(View.VISIBLE);
            }else{
                infoTxt.setVisibility(View.GONE);
            }
            successLay.setVisibility(View.VISIBLE);
            rightSuccessLay.setVisibility(View.VISIBLE);
        }else{
            // When the item is not expired, both layouts are hidden whether the status is 0 or any
            // other value.
            if(!tryst.getIsPass()){
                if(tryst.getStatus()==0){
                    successLay.setVisibility(View.GONE);
                    rightSuccessLay.setVisibility(View.GONE);
                }else{
                    successLay.setVisibility(View.GONE);
                    rightSuccessLay.setVisibility(View.GONE);
                }
            }else {
                // This replaces the label and color set above, so expiry takes priority over
                // getStatusStr() for every status except 1.
                statusTxt.setText("已过期");
                statusTxt.setTextColor(ContextCompat.getColor(mContext, R.color.gray_color));
                successLay.setVisibility(View.GONE);
                rightSuccessLay.setVisibility(View.GONE);
            }

        }

    }
}
