/*
 * Binds the view_ucenter_gray_bg_line_layout row in the UCenterModel list for items with data type
 * 3. convert is empty because nothing in this row depends on the item.
 */
package com.callemex.wkdy.view.holder.ucenter;

import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.model.UCenterModel;

public class BgHolder implements ItemViewDelegate<UCenterModel> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_ucenter_gray_bg_line_layout;
    }

    @Override
    public boolean isForViewType(UCenterModel item, int position) {
        return item.getDataType() == 3;
    }

    @Override
    public void convert(RViewHolder holder, UCenterModel uCenterModel, int position) {

    }
}
