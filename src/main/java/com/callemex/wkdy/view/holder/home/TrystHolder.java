/*
 * Binds DATA_TRYST rows: a screen-wide movie cover with a mask of the same size over it, then up
 * to four participant avatars and a participant count. The size is computed once in the
 * constructor from the screen width and the 572 by 280 pair, and every bind reuses it. convert
 * first hides the line, the count and all avatar slots, then reveals only what the tryst's details
 * list supports, so a reused row never shows avatars left from an earlier item.
 */
package com.callemex.wkdy.view.holder.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.page.Home;

/**
 * 约会呀
 */
public class TrystHolder implements ItemViewDelegate<Home> {
    private int width;
    private int height;

    public TrystHolder(Context context) {
        this.width = XSize.screenWidth(context);
        this.height = XSize.calcZoomHeight(572, 280, width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_tryst_layout;
    }

    @Override
    public boolean isForViewType(Home item, int position) {
        return item.getDataType() == HomeType.DATA_TRYST;
    }

    @Override
    public void convert(RViewHolder holder, Home item, int position) {
        // 视图。
        SimpleDraweeView cover = holder.getView(R.id.home_tryst_banner_img);
        LinearLayout layout = holder.getView(R.id.home_tryst_banner_img_mask);
        SimpleDraweeView uicon1 = holder.getView(R.id.home_tryst_item_uicon1);
        SimpleDraweeView uicon2 = holder.getView(R.id.home_tryst_item_uicon2);
        SimpleDraweeView uicon3 = holder.getView(R.id.home_tryst_item_uicon3);
        SimpleDraweeView uicon4 = holder.getView(R.id.home_tryst_item_uicon4);
        TextView countTextView = holder.getView(R.id.home_tryst_item_more);
        View lineView = holder.getView(R.id.home_tryst_layout_line);
        // 数据。
        Tryst tryst = item.getTryst();


        // 封面图片尺寸。
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, this.height);
        // The tryst's movie must be non-null here. Cover and mask get the same params object, so
        // the mask spans exactly the cover's area.
        cover.setImageURI(tryst.getMovie().getCover());
        cover.setLayoutParams(params);

        // 重新调整蒙版的尺寸。
        layout.setLayoutParams(params);

        // 约用户。
        lineView.setVisibility(View.GONE);
        countTextView.setVisibility(View.GONE);
        uicon1.setVisibility(View.GONE);
        uicon2.setVisibility(View.GONE);
        uicon3.setVisibility(View.GONE);
        uicon4.setVisibility(View.GONE);
        // A null or empty details list leaves everything hidden by the reset above, the count text
        // included.
        if (tryst.getDetails() != null && tryst.getDetails().size() > 0) {
            lineView.setVisibility(View.VISIBLE);
            countTextView.setVisibility(View.VISIBLE);
            // The count comes from getPartIn(), not from the list size, so a list of two entries
            // still reads 等5人正在约会 when partIn is 5.
            countTextView.setText("等" + tryst.getPartIn() + "人正在约会");
            // 显示头像。
            if (tryst.getDetails().get(0) != null) {
                uicon1.setVisibility(View.VISIBLE);
                // Up to four avatars are shown, one per slot. Only non-null entries are shown, and
                // each entry's user must be non-null. Slots beyond the list size stay hidden from
                // the reset above.
                uicon1.setImageURI(tryst.getDetails().get(0).getUser().getIcon());
            }

            // Each later slot checks the size before calling get, so a list of two never reads
            // index 2: with two non-null entries, uicon1 and uicon2 show and uicon3 and uicon4
            // stay gone. Index 0 needs no such check because the outer test guarantees at least
            // one element.
            if (tryst.getDetails().size() > 1 && tryst.getDetails().get(1) != null) {
                uicon2.setVisibility(View.VISIBLE);
                uicon2.setImageURI(tryst.getDetails().get(1).getUser().getIcon());
            }

            if (tryst.getDetails().size() > 2 && tryst.getDetails().get(2) != null) {
                uicon3.setVisibility(View.VISIBLE);
                uicon3.setImageURI(tryst.getDetails().get(2).getUser().getIcon());
            }

            if (tryst.getDetails().size() > 3 && tryst.getDetails().get(3) != null) {
                uicon4.setVisibility(View.VISIBLE);
                uicon4.setImageURI(tryst.getDetails().get(3).getUser().getIcon());
            }
        }
    }
}
