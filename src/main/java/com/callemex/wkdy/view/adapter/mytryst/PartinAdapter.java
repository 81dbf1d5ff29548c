/*
 * Binds each TrystDetail to a reused row through the Tryst it wraps, using the same cinema,
 * sign-up count, fee icon, time and status logic as the published-tryst list. The user line always
 * shows the publisher's nickname and age/constellation, whatever the status. When the status is 1,
 * the avatars and the right success layout appear only if the detail reports success; otherwise
 * that layout is hidden. When getIsPass() is true, the status label becomes "已过期" in gray.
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
import com.callemex.wkdy.bean.TrystDetail;

import java.util.List;

/**
 * 我参与的约会列表
 */
public class PartinAdapter  extends RCommandAdapter<TrystDetail> {
    public PartinAdapter(Context context, List<TrystDetail> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(final RViewHolder holder, TrystDetail detail, int position) {
        // All row content comes from the wrapped Tryst; the detail itself is read only for
        // getIsSuccess().
        Tryst tryst = detail.getTryst();
        holder.setText(R.id.tryst_list_item_cinema,tryst.getCinema().getName());
        TextView statusTxt = (TextView) holder.getView(R.id.tryst_list_item_status);
        TextView dateTxt = (TextView) holder.getView(R.id.tryst_list_item_date);
        ImageView iconImg = (ImageView) holder.getView(R.id.tryst_list_item_fee_type_img);
        TextView partinTxt = (TextView) holder.getView(R.id.tryst_list_item_partin);
        TextView infoTxt = (TextView) holder.getView(R.id.tryst_list_item_user_info);
        LinearLayout successLay = (LinearLayout) holder.getView(R.id.tryst_list_item_coupue_user_layout);
        LinearLayout rightSuccessLay = (LinearLayout)holder.getView(R.id.tryst_list_item_right_success_layout);
        // With partIn 3 this yields "已有3人报名", and the span below covers index 2 to 3, the single
        // digit.
        String partInStr = "已有"+tryst.getPartIn()+"人报名";
        partinTxt.setText(partInStr);
        SpannableStringBuilder builder = new SpannableStringBuilder(partinTxt.getText().toString().trim());
        // 高亮报名人数
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(0xFFECBE44);
        // The fixed start of 2 matches the two-character prefix "已有"; the end adds the digit count
        // of partIn.
        builder.setSpan(whiteSpan, 2, String.valueOf(tryst.getPartIn()).length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        partinTxt.setText(builder);
        // Here the shown user is the publisher, unlike the published-tryst list, which shows the
        // participant.
        holder.setText(R.id.tryst_list_item_user_name,tryst.getPublishBy().getNickName());
        // Age is added only when positive, and the constellation only when non-empty, after two
        // spaces. If both are absent, the string stays empty and the info line is hidden.
        String str = "";
        if(tryst.getPublishBy().getAge()>0){
            str = tryst.getPublishBy().getAge()+"岁";
        }
        if(!XString.isEmpty(tryst.getPublishBy().getConstellatory())){
            str += "  "+tryst.getPublishBy().getConstellatory();
        }
        if(!XString.isEmpty(str)){
            infoTxt.setText(str);
            infoTxt.setVisibility(View.VISIBLE);
        }else{
            infoTxt.setVisibility(View.GONE);
        }
            // A fee type above 1 selects the qiu icon; every other value selects the yue icon.
            if(tryst.getFeeType()>1){
            iconImg.setImageResource(R.mipmap.tryst_qiu_icon);
        }else{
            iconImg.setImageResource(R.mipmap.tryst_yue_icon);
        }
        dateTxt.setText(tryst.getSeeTimeFomart());
        statusTxt.setText(tryst.getStatusStr());
        statusTxt.setTextColor(ContextCompat.getColor(mContext, tryst.getStatusColor()));
         if(tryst.getStatus()==1){
             // A status of 1 alone is not enough; the avatars are loaded and the layout shown only
             // when this participation succeeded.
             if(detail.getIsSuccess()){
                 holder.setSimpleDraweeViewUrl(R.id.tryst_mate_user_icon_img,tryst.getPublishBy().getIcon());
                 holder.setSimpleDraweeViewUrl(R.id.tryst_mate_partin_user_icon_img,tryst.getPartinUser().getIcon());
                 rightSuccessLay.setVisibility(View.VISIBLE);
             }else{
                 rightSuccessLay.setVisibility(View.GONE);
             }
        }else{
            // When not expired, the layout is hidden in both inner branches, for status 0 and any
            // other value.
            if(!tryst.getIsPass()){
                if(tryst.getStatus()==0){
                    rightSuccessLay.setVisibility(View.GONE);
                }else{
                    rightSuccessLay.setVisibility(View.GONE);
                }
            }else {
                // This overrides the status text and color set just above for any non-1 status
                // that has expired.
                statusTxt.setText("已过期");
                statusTxt.setTextColor(ContextCompat.getColor(mContext, R.color.gray_color));
                rightSuccessLay.setVisibility(View.GONE);
            }

        }


    }

}
