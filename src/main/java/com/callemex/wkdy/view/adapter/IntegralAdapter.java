/*
 * Binds one points-ledger entry per row: the creation time, a signed points amount, and a
 * description.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;

import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.UserAccount;

import java.util.List;

/**
 * Description:积分适配器
 */

public class IntegralAdapter extends RCommandAdapter<UserAccount> {

    public IntegralAdapter(Context context, List<UserAccount> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(RViewHolder holder, UserAccount data, int position) {
        holder.setText(R.id.integral_list_item_time, data.getCreatedTime());
        // ioType 1 gets a plus sign, and any other value gets a minus. For example, integral 10
        // shows "+10 积分" for type 1 and "-10 积分" otherwise.
        if (data.getIoType() == 1) {
            holder.setText(R.id.integral_list_item_coin, "+" + data.getIntegral() + " 积分");
        } else {
            holder.setText(R.id.integral_list_item_coin, "-" + data.getIntegral() + " 积分");
        }

        holder.setText(R.id.integral_list_item_desc, data.getDesc());
    }
}
