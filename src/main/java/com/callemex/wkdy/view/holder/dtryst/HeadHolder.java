/*
 * Fills the head row of a tryst detail list, the TDetailModel of dataType 0, from its Tryst.
 * convert sets a full-width cover and mask sized in the constructor, movie counts, date with fee
 * and object type, signature, cinema, and optional tags. It then switches on status: 1 shows the
 * success layout with publisher and participant, and any other value shows the in-progress layout
 * with the publisher alone. Avatar taps go to the first listener and location taps to the second,
 * each with the row position.
 */
package com.callemex.wkdy.view.holder.dtryst;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.RViewHolder;
import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.model.TDetailModel;
import com.callemex.wkdy.view.listener.IOnRecyclerItemViewClickListener;

public class HeadHolder implements ItemViewDelegate<TDetailModel> {

    private IOnRecyclerItemViewClickListener mListener;
    private IOnRecyclerItemViewClickListener mapListener;
    /**
     * Built once per holder and assigned to both the mask and the cover on every bind, so all
     * those views share this one LayoutParams object.
     */
    private RelativeLayout.LayoutParams bigParams;

    public HeadHolder(Context context, IOnRecyclerItemViewClickListener listener,IOnRecyclerItemViewClickListener mapListener) {
        this.mListener = listener;
        this.mapListener = mapListener;

        // Width is the full screen width. Height comes from XSize.calcZoomHeight, given the fixed
        // pair 572 and 280 plus that width, and is computed here once rather than on every bind.
        int bigWidth  = XSize.screenWidth(context);
        final int bigHeight = XSize.calcZoomHeight(572,280,bigWidth);
        bigParams = new RelativeLayout.LayoutParams(bigWidth, bigHeight);

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_tryst_detail_head_layout;
    }

    @Override
    public boolean isForViewType(TDetailModel item, int position) {
        return item.getDataType() == 0;
    }

    @Override
    public void convert(final RViewHolder holder, TDetailModel tDetailModel, final int position) {

        Tryst item = tDetailModel.getTryst();
        // A model without a Tryst leaves the head row untouched, including any click listeners
        // from an earlier bind.
        if (item != null ){

            RelativeLayout ingLayout = (RelativeLayout) holder.getView(R.id.tryst_mate_ing_layout);
            SimpleDraweeView ingUserIcon = (SimpleDraweeView)holder.getView(R.id.tryst_mate_ing_user_icon);
            ImageView   ingUserGender = (ImageView)holder.getView(R.id.tryst_mate_ing_user_gender);

            LinearLayout successLayout = (LinearLayout)holder.getView(R.id.tryst_mate_success_layout);

            SimpleDraweeView successUserIcon  = (SimpleDraweeView)holder.getView(R.id.tryst_mate_success_user_icon);
            ImageView   successUserGender = (ImageView)holder.getView(R.id.tryst_mate_success_user_gender);
            SimpleDraweeView partinUserIcon   = (SimpleDraweeView)holder.getView(R.id.tryst_mate_partin_user_icon);
            ImageView   partinUserGender  = (ImageView)holder.getView(R.id.tryst_mate_partin_user_gender);

            ImageView successImage  =  (ImageView) holder.getView(R.id.tryst_mate_success_img);
            RelativeLayout maskLayout    =  (RelativeLayout) holder.getView(R.id.tryst_mate_mask_layout);
            SimpleDraweeView cover         =  (SimpleDraweeView) holder.getView(R.id.tryst_mate_banner_img);

            maskLayout.setLayoutParams(bigParams);
            cover.setLayoutParams(bigParams);
            cover.setImageURI(item.getMovie().getCover());
            // Counts are shown with fixed suffixes: a partIn of 3 renders as 3人已报名 and a pv of 40
            // as 40人已浏览.
            holder.setText(R.id.tryst_mate_movie_partin,item.getPartIn()+"人已报名");
            holder.setText(R.id.tryst_mate_movie_pv,item.getPv()+"人已浏览");
            holder.setText(R.id.tryst_mate_movie_ptime,item.getUpTime());
            // Date, fee type and object type are joined into one line, with three spaces and then
            // two spaces between them.
            holder.setText(R.id.tryst_mate_date,item.getSeeDate()+"   "+item.showFeeType()+"  "+item.showObjType());
            holder.setText(R.id.tryst_mate_sigvar,item.getSignVar());

            TextView tagTextView =(TextView) holder.getView(R.id.tryst_mate_tags);
            View tagLine = holder.getView(R.id.tryst_mate_tags_line);

            holder.setText(R.id.tryst_mate_cinema,item.getCinema().getName());
            holder.setText(R.id.tryst_mate_cinema_addr,item.getCinema().getAddr());

            // The tags text and its separator line are shown or hidden together, so an empty tags
            // value leaves no stray divider.
            if (!XString.isEmpty(item.getTags())){
                tagTextView.setVisibility(View.VISIBLE);
                tagTextView.setText(item.getTags());
                tagLine.setVisibility(View.VISIBLE);
            }else{
               tagLine.setVisibility(View.GONE);
                tagTextView.setVisibility(View.GONE);
            }

            // Status 1 is the only case that shows the success image and layout, and every other
            // status value falls to the in-progress layout. Both branches set all three
            // visibilities, so a reused row never shows both layouts.
            if (item.getStatus() == 1){

                successImage.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.VISIBLE);
                ingLayout.setVisibility(View.GONE);

                successUserIcon.setImageURI(item.getPublishBy().getIcon());
                // Each success avatar carries its user's oid as a tag, so mListener, which
                // receives only the clicked view and the position, can tell the publisher from the
                // participant.
                successUserIcon.setTag(item.getPublishBy().getOid());
                partinUserIcon .setImageURI(item.getPartinUser().getIcon());
                partinUserIcon.setTag(item.getPartinUser().getOid());

                successUserIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(v,position);
                    }
                });


                partinUserIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(v,position);
                    }
                });

                // Gender 0 picks the girl icon and 1 the boy icon; any other value hides the
                // gender view instead.
                if (item.getPublishBy().getGender() == 0){
                    successUserGender.setImageResource(R.mipmap.obj_girl);
                }else if (item.getPublishBy().getGender() == 1){
                    successUserGender.setImageResource(R.mipmap.obj_boy);
                }else{
                    successUserGender.setVisibility(View.GONE);
                }

                if (item.getPartinUser().getGender() == 0){
                    partinUserGender.setImageResource(R.mipmap.obj_girl);
                }else if (item.getPartinUser().getGender() == 1){
                    partinUserGender.setImageResource(R.mipmap.obj_boy);
                }else{
                    partinUserGender.setVisibility(View.GONE);
                }

            }else{
                successImage.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                ingLayout.setVisibility(View.VISIBLE);

                // For any status other than 1, only the publisher is shown, and unlike the success
                // avatars this icon gets no oid tag.
                ingUserIcon.setImageURI(item.getPublishBy().getIcon());

                ingUserIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(v,position);
                    }
                });

                if (item.getPublishBy().getGender() == 0){
                    ingUserGender.setImageResource(R.mipmap.obj_girl);
                }else if (item.getPublishBy().getGender() == 1){
                    ingUserGender.setImageResource(R.mipmap.obj_boy);
                }else{
                    ingUserGender.setVisibility(View.GONE);
                }

            }


            // The location area is wired for every bound Tryst regardless of status. It reports to
            // mapListener rather than mListener, so map taps stay separate from avatar taps.
            RelativeLayout mapLayout  = (RelativeLayout)holder.getView(R.id.tryst_mate_location_layout);
            mapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mapListener.onClick(v,position);
                }
            });

        }


    }
}
