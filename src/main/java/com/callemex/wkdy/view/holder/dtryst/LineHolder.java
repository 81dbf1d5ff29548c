/*
 * Delegate for TDetailModel entries of dataType 2, which only supplies the gray background layout;
 * convert is empty, so every such row shows that layout exactly as inflated.
 */
package com.callemex.wkdy.view.holder.dtryst;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.model.TDetailModel;

public class LineHolder implements ItemViewDelegate<TDetailModel> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_tryst_detail_gray_bg_layout;
    }

    @Override
    public boolean isForViewType(TDetailModel item, int position) {
        return item.getDataType() == 2;
    }

    @Override
    public void convert(RViewHolder holder, TDetailModel tDetailModel, int position) {

    }
}
