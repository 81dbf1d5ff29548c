/*
 * Binds each Order to a row in the user's order list: order number, movie, show time, cinema
 * details, amount with ticket count, and a poster sized to a fixed box. An unpaid order (pay
 * status 0) shows a yellow pending label and cancel and pay buttons. Those buttons report codes 0
 * and 1 with the row position to the IListItemClickListener. A paid order (status 1) hides the
 * buttons and shows a blue paid label.
 */
package com.callemex.wkdy.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RCommandAdapter;
import com.jalnonix.widget.adapter.RViewHolder;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Order;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.listener.IListItemClickListener;

import java.util.List;

public class MyOrderAdapter extends RCommandAdapter<Order> {

    /**
     * Placeholder poster size in pixels, replaced in the constructor once a Context is available
     * to convert dp units.
     */
    private int width = 1;
    private int height = 1;

    private IListItemClickListener mListener;

    public MyOrderAdapter(Context context, List<Order> data, int layoutId, IListItemClickListener listener) {
        super(context, data, layoutId);
        // The poster width is 100dp converted to pixels for this device. The height is then
        // derived from that width by XSize.calcZoomHeight using 150 and 200.
        width = XSize.dp2Px(context, 100);
        height = XSize.calcZoomHeight(150, 200, width);
        mListener = listener;
    }

    @Override
    protected void convert(RViewHolder holder, final Order order, final int position) {

        // A new LayoutParams is built for each bind and pins the poster to the parent's left edge
        // at the size fixed in the constructor.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // The cinema line joins cinema name, hall, movie type and language with single spaces, in
        // that order.
        holder.setText(R.id.myorder_list_item_orderno, "订单编号 " + order.getOrderNo());
        holder.setText(R.id.myorder_list_item_movie_name, order.getMovie().getName());
        holder.setText(R.id.myorder_list_item_showtime, order.getShowTime());
        holder.setText(R.id.myorder_list_item_cinema,
                order.getCinema().getName() + " "
                        + order.getHallName() + " "
                        + order.getMovieType() + " "
                        + order.getMovie().getLanguage());

        // Amount and seat count share one label, for example "35.00元(2张)" if formatMoney returns
        // "35.00" for the amount and the seat count is 2.
        holder.setText(R.id.myorder_list_item_money,
                MUtils.formatMoney(order.getOrder_amount()) + "元(" + order.getSeatCount() + "张)");


        TextView statusTextView = (TextView) holder.getView(R.id.myorder_list_item_status);
        RelativeLayout payLayout = (RelativeLayout) holder.getView(R.id.myorder_list_item_action_layout);
        Button cancelButton = (Button) holder.getView(R.id.myorder_list_item_cancel_btn);
        Button payButton = (Button) holder.getView(R.id.myorder_list_item_pay_btn);
        SimpleDraweeView cover = (SimpleDraweeView) holder.getView(R.id.myorder_list_item_img);

        cover.setImageURI(order.getMovie().getPoster());
        cover.setLayoutParams(params);

        // Pending orders show the action layout and bind cancel as code 0 and pay as code 1, each
        // with this row's position.
        if (order.getPayStatus() == 0) {
            payLayout.setVisibility(View.VISIBLE);
            statusTextView.setText("待支付");
            statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.yellow_color));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(0, position);
                }
            });

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(1, position);
                }
            });
        } else if (order.getPayStatus() == 1) {
            // Paid orders hide the action layout and set no click handlers. A pay status other
            // than 0 or 1 matches neither branch, so this call leaves the status text, its colour
            // and the action layout as they were.
            payLayout.setVisibility(View.GONE);
            statusTextView.setText("已支付");
            statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.blue_color));
        }
    }
}
