/*
 * Full-screen image pager that shows a serialized list of PicModel items in a ViewPager through
 * GalleryPagerAdapter, starting at a position given in the intent. currentIndex is the shared
 * state: it is set from the "curindex" extra, updated on every page selection, and read by the
 * title and the download button. The download button opens the current picture's URL in an
 * external viewer and is shown only when the "from" extra names RedEnvelopDetailActivity. Tapping
 * a picture toggles the top bar.
 */
package com.callemex.wkdy.view.activity.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.widget.gallery.GalleryPagerAdapter;
import com.jalnonix.widget.gallery.PicModel;
import com.callemex.wkdy.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends XBaseActivity{

    private Button backButton;
    private Button downloadButton;
    private ViewPager viewPager;
    private RelativeLayout topLayout;
    private TextView titleTextView;

    /**
     * Starts empty so the adapter and the title count still work when no "gallery" extra was
     * passed.
     */
    private List<PicModel> list;
    private int currentIndex=0;


    @Override
    protected void initContentView(Bundle bundle) {
        // The no-title feature must be requested before setContentView, and Android throws if the
        // order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_gallery_layout);
    }

    @Override
    protected void initElements() {
        backButton=this.findButton(R.id.gallery_back_btn);
        topLayout=findRelativeLayout(R.id.gallery_top);
        titleTextView=findTextView(R.id.gallery_title);
        viewPager=(ViewPager)findView(R.id.gallery_viewer);
        downloadButton=findButton(R.id.gallery_download_btn);
    }

    @Override
    protected void initObject() {
        isInner=true;
        list=new ArrayList<>();

        if(this.getIntent().getSerializableExtra("gallery")!=null){
            // Unchecked cast: whatever Serializable was put under "gallery" is assumed to be a
            // List of PicModel.
            list=(List<PicModel>)this.getIntent().getSerializableExtra("gallery");
        }

        if(getIntent().getIntExtra("curindex",0)!=0){
            currentIndex=getIntent().getIntExtra("curindex",0);
        }

        // Uses downloadButton, so the views must already be bound by initElements before this
        // runs.
        if(getIntent().getStringExtra("from")!=null&&getIntent().getStringExtra("from").equals("RedEnvelopDetailActivity")){
            downloadButton.setVisibility(View.VISIBLE);
        }else{
            downloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {
        GalleryPagerAdapter adapter=new GalleryPagerAdapter(list,R.color.op_color,new onGalleryClickListener());
        // Keeps one page on each side of the current one alive, so the neighbours are ready when
        // the user swipes.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        // The title counts from 1: with 5 pictures and currentIndex 2 it reads "3/5".
        titleTextView.setText(String.valueOf(currentIndex+1)+"/"+String.valueOf(list.size()));
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryActivity.this.finish();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // strip the "_x<number>" suffix from the picture url
                String url=list.get(currentIndex).getUrl().replaceAll("_x\\d+","");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentIndex equal to the page on screen, so the title and the download
                // button act on the picture in view.
                currentIndex=i;
                titleTextView.setText(String.valueOf(currentIndex+1)+"/"+String.valueOf(list.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Given to GalleryPagerAdapter as its click listener. Each tap on a page shows the top bar if
     * it is hidden and hides it if it is shown.
     */
    private class onGalleryClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(topLayout.getVisibility()==View.VISIBLE){
                topLayout.setVisibility(View.GONE);
            }else{
                topLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
