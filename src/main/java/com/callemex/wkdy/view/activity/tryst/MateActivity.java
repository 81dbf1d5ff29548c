/*
 * Shows one tryst's details and lets the user confirm it. initObject reads the "dtid" intent
 * extra, and initData asks the presenter to load data only when the network is connected. The
 * presenter hands the result back through initPage, which fills the views, hides the wait view and
 * caches the cinema's name, address and coordinates. The ok button asks the presenter to patch.
 * onPatchSuccess then returns the dtid to the caller with result code 1000. The location row opens
 * MapActivity using the cached cinema fields.
 */
package com.callemex.wkdy.view.activity.tryst;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.utils.DelayHandler;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.TrystDetail;
import com.callemex.wkdy.presenter.tryst.MatePresenter;
import com.callemex.wkdy.view.activity.sub.MapActivity;
import com.callemex.wkdy.view.api.tryst.IMateView;

public class MateActivity  extends BaseActivity <IMateView,MatePresenter>  implements IMateView {

    /**
     * Null until initObject reads the "dtid" extra, which falls back to 0 when the extra is
     * absent; getDtid exposes it, and onPatchSuccess sends it back in the result.
     */
    private Long dtid = null;

    /* UI组件 */
    private Button backButton;
    private Button okButton;
    private SimpleDraweeView banner;
    private SimpleDraweeView icon1;
    private SimpleDraweeView icon2;
    private ImageView genderImage1;
    private ImageView genderImage2;
    private TextView titleTextView;
    private TextView partinTextView;
    private TextView pvTextView;
    private TextView ptimeTextView;
    private TextView dateTextView;
    private TextView tagsTextView;
    private View lineView;
    private TextView sigvarTextView;
    private TextView cimaTextView;
    private TextView cinemaAddrTextView;
    private TextView noteTextView;
    private View waitView;
    private RelativeLayout maskLayout;
    private RelativeLayout locationLayout;


    /**
     * These hold empty strings until initPage copies the loaded cinema into them; the location
     * click forwards whatever they hold at that moment.
     */
    private String cinemaName = "";
    private String cinemaLng = "";
    private String cinemaLat = "";
    private String cinemaAddr = "";


    /**
     * 初始化内容化View
     *
     * @param savedInstanceState
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tryst_mate_layout);
    }

    /**
     * 初始化Presenter
     *
     * @return
     */
    @Override
    public MatePresenter initPresenter() {
        return new MatePresenter(this);
    }

    /**
     * 初始化UI组件
     */
    @Override
    protected void initElements() {
        backButton = findButton(R.id.tryst_mate_back_btn);
        okButton = findButton(R.id.tryst_mate_ok_btn);
        banner = findSimpleDraweeView(R.id.tryst_mate_banner_img);
        icon1 = findSimpleDraweeView(R.id.tryst_mate_success_user_icon);
        icon2 = findSimpleDraweeView(R.id.tryst_mate_partin_user_icon);
        genderImage1 = findImageView(R.id.tryst_mate_success_user_gender);
        genderImage2 = findImageView(R.id.tryst_mate_partin_user_gender);
        titleTextView = findTextView(R.id.tryst_mate_title);
        partinTextView = findTextView(R.id.tryst_mate_movie_partin);
        pvTextView = findTextView(R.id.tryst_mate_movie_pv);
        ptimeTextView = findTextView(R.id.tryst_mate_movie_ptime);
        dateTextView = findTextView(R.id.tryst_mate_date);
        tagsTextView = findTextView(R.id.tryst_mate_tags);
        lineView = findView(R.id.tryst_mate_tags_line);
        sigvarTextView = findTextView(R.id.tryst_mate_sigvar);
        cimaTextView = findTextView(R.id.tryst_mate_cinema);
        cinemaAddrTextView = findTextView(R.id.tryst_mate_cinema_addr);
        noteTextView = findTextView(R.id.tryst_mate_note);
        waitView = findView(R.id.tryst_mate_wait_view);
        maskLayout = findRelativeLayout(R.id.tryst_mate_mask_layout);
        // The wait view is shown from the start and is hidden only when initPage gets a non-null
        // detail, so it stays up when there is no network or the detail is null.
        waitView.setVisibility(View.VISIBLE);
        locationLayout = findRelativeLayout(R.id.tryst_mate_location_layout);
    }

    /**
     * 初始化对象
     */
    @Override
    protected void initObject() {
        dtid = getIntent().getLongExtra("dtid",0L);
    }

    /**
     * 按屏幕宽度设置横幅尺寸
     */
    @Override
    protected void initInterFace() {
            // Width is the screen width, and height comes from XSize.calcZoomHeight given 572, 280
            // and that width. One params object is set on both banner and mask so the mask keeps
            // the banner's exact size; banner and maskLayout must already be set by initElements.
            int currentWidth = XSize.screenWidth(getApplicationContext());
            int currentHeight = XSize.calcZoomHeight(572,280,currentWidth);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentWidth,currentHeight);
            banner.setLayoutParams(params);
            maskLayout.setLayoutParams(params);

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Loading is skipped when offline; the user gets the no-network message instead.
        if(XNetWork.IsConnected(getApplicationContext())){
            presenter.loadInfo();
        }else {
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same connectivity check guards the patch request; the presenter reports
                // success back through onPatchSuccess.
                if(XNetWork.IsConnected(getApplicationContext())){
                    presenter.patch();
                }else {
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four extras are strings, keyed name, address, lng and lat.
                Intent mapItent = new Intent(getApplicationContext(), MapActivity.class);
                mapItent.putExtra("name",cinemaName);
                mapItent.putExtra("address",cinemaAddr);
                mapItent.putExtra("lng",cinemaLng);
                mapItent.putExtra("lat",cinemaLat);
                startActivity(mapItent);
            }
        });
    }



    @Override
    public void onPatchSuccess() {
        // After the success message, the DelayHandler built with 2200 runs doThread, which puts
        // the dtid into the result data with result code 1000 and closes the screen, so the caller
        // can tell which tryst was confirmed.
        showSuccess("约会成功");
        new DelayHandler(2200){
            @Override
            public void doThread() {
                super.doThread();
                Intent data = new Intent();
                data.putExtra("dtid",dtid);

                setResult(1000,data);
                finish();
            }
        };
    }

    @Override
    public void initPage(TrystDetail detail) {

        // A null detail leaves every view as it was, with the wait view still showing.
        if(detail != null){
            banner.setImageURI(detail.getTryst().getMovie().getCover());
            icon1.setImageURI(detail.getTryst().getPublishBy().getIcon());
            icon2.setImageURI(detail.getUser().getIcon());

            // Gender 0 shows the girl icon, 1 the boy icon, and any other value hides the icon;
            // the joining user's icon below follows the same rule.
            if( detail.getTryst().getPublishBy().getGender() == 0 ){
                genderImage1.setImageResource(R.mipmap.obj_girl);
            }else if( detail.getTryst().getPublishBy().getGender() == 1){
                genderImage1.setImageResource(R.mipmap.obj_boy);
            }else{
                genderImage1.setVisibility(View.GONE);
            }

            if(detail.getUser().getGender() == 0){
                genderImage2.setImageResource(R.mipmap.obj_girl);
            }else if (detail.getUser().getGender() == 1){
                genderImage2.setImageResource(R.mipmap.obj_boy);
            }else{
                genderImage2.setVisibility(View.GONE);
            }
            titleTextView.setText(detail.getTryst().getMovie().getName());
            // Counts are joined to a fixed suffix, e.g. partIn 3 gives "3人已报名".
            partinTextView.setText(detail.getTryst().getPartIn()+"人已报名");
            pvTextView.setText(detail.getTryst().getPv()+"人已浏览");
            ptimeTextView.setText(detail.getTryst().getUpTime());
            // The see date, fee type text and object type text are joined with three spaces
            // between each.
            dateTextView.setText(detail.getTryst().getSeeDate()+ "   " + detail.getTryst().showFeeType() + "   " +detail.getTryst().showObjType());

            // Empty tags hide both the tags text and its divider line, so no stray separator is
            // left.
            if(!XString.isEmpty(detail.getTryst().getTags())){
                tagsTextView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                tagsTextView.setText(detail.getTryst().getTags());
            }else{
                tagsTextView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }

            sigvarTextView.setText(detail.getTryst().getSignVar());
            cimaTextView.setText(detail.getTryst().getCinema().getName());
            cinemaAddrTextView.setText(detail.getTryst().getCinema().getAddr());
            noteTextView.setText(detail.getNote());
            waitView.setVisibility(View.GONE);

            // Cached here for the location click listener, which runs after the page is filled.
            cinemaName = detail.getTryst().getCinema().getName();
            cinemaAddr = detail.getTryst().getCinema().getAddr();
            cinemaLng = detail.getTryst().getCinema().getLng();
            cinemaLat = detail.getTryst().getCinema().getLat();
        }
    }

    @Override
    public Long getDtid() {
        return dtid;
    }

}
