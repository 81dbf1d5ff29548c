/*
 * Renders a film row in the UCenterModel list for items with data type 1, with a fixed-size cover
 * pinned to the parent's left edge. The cover size is computed once in the constructor, and each
 * bind creates new layout params from it. When the model holds a Film, convert fills the title,
 * read count, subject and cover, and toggles the packet marker and the extra-integral badge.
 */
package com.callemex.wkdy.view.holder.ucenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.config.PostType;
import com.callemex.wkdy.model.UCenterModel;

public class FilmHolder implements ItemViewDelegate<UCenterModel> {

    /**
     * Placeholders that the constructor replaces. Width is XSize.dp2Px of 110, and height is
     * XSize.calcZoomHeight with 208 and 140 applied to that width.
     */
    private int width = 1;
    private int height = 1;

    public FilmHolder(Context context){
        super();
        width = XSize.dp2Px(context, 110);
        height = XSize.calcZoomHeight(208,140, width);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_ucenter_film_item_layout;
    }

    @Override
    public boolean isForViewType(UCenterModel item, int position) {
        return item.getDataType() == 1;
    }

    @Override
    public void convert(RViewHolder holder, UCenterModel uCenterModel, int position) {
        Film item = uCenterModel.getFilm();
        // A model without a Film gets no binding at all.
        if(item == null) return;
        ImageView packetImageView = holder.getView(R.id.ucenter_film_item_ispacket);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // ALIGN_PARENT_LEFT is what sets this row apart from FilmRightHolder, which binds the same
        // view ids but pins the cover with ALIGN_PARENT_RIGHT.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        holder.setText(R.id.ucenter_film_item_title, item.getTitle());
        holder.setText(R.id.ucenter_film_item_pv, "阅读数 " + item.getPv());
        SimpleDraweeView cover = holder.getView(R.id.ucenter_film_item_img);
        cover.setImageURI(item.getCovers(PostType.左侧图标));
        cover.setLayoutParams(params);
        holder.setText(R.id.ucenter_film_item_desc, item.getSubject());
        if(item.getIsPacket())
            packetImageView.setVisibility(View.VISIBLE);
        else
            packetImageView.setVisibility(View.GONE);

        RelativeLayout integralLayout = holder.getView(R.id.integral_left_layout);
        // A positive extra integral shows its value in the badge; zero or less hides the whole
        // badge layout.
        if(item.getExtraIntegral() > 0){
            integralLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.integral_left_value_text, String.valueOf(item.getExtraIntegral()));
        } else {
            integralLayout.setVisibility(View.GONE);
        }
    }
}
