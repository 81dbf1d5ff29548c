/*
 * Shows three inflated pages in a ViewPager with a row of dot indicators that follow the selected
 * page, and hides the dot row on the last page. initObject reads the "tp" extra before InitViews,
 * because the adapter is built with that string. InitViews must run before InitDots, since the dot
 * array is sized from the view list. The back key either finishes this screen or calls the
 * application's Exit, depending on "tp", and a finishing destroy releases the pages and the
 * adapter.
 */
package com.callemex.wkdy.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnonix.mvp.view.XBaseActivity;
import com.callemex.wkdy.R;
import com.callemex.wkdy.configure.MApplication;
import com.callemex.wkdy.view.adapter.StartAdapter;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends XBaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager vpPager;
    private LinearLayout llLayout;
    private StartAdapter pageAdapter;
    private List<View> views;
    private ImageView[] dotsViews;
    private int currentIndex;
    /**
     * getStringExtra returns null when "tp" is absent, so this "" default is replaced by null in
     * that case, and onKeyDown checks for null.
     */
    private String ptString = "";

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_page_layout);
    }

    @Override
    protected void initObject() {
        isInner = true;
        ptString = getIntent().getStringExtra("tp");
        InitViews();
        InitDots();
    }

    @Override
    protected void initElements() {
    }

    @Override
    protected void initInterFace() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    /**
     * 初始化圆点
     */
    protected void InitDots() {
        llLayout = (LinearLayout) findViewById(R.id.newuser_ll);
        if (dotsViews == null) {
            // The array holds one slot per page, so with three pages it has three slots, indexed 0
            // to 2.
            dotsViews = new ImageView[views.size()];
        }
        for (int i = 0; i < views.size(); i++) {
            // Each dot is taken from the child of newuser_ll at the same index, so the layout must
            // hold at least one ImageView child per page.
            dotsViews[i] = (ImageView) llLayout.getChildAt(i);
        }
        currentIndex = 0;
        // Only dot 0 is switched to the selected image; the other dots keep whatever image the
        // layout gives them.
        dotsViews[currentIndex].setImageResource(R.mipmap.point_white_sel);
    }

    /**
     * 初始化View
     */
    protected void InitViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The null checks make repeated calls reuse the existing pages, adapter and pager instead
        // of building them again.
        if (views == null) {
            views = new ArrayList<>();
            // Pages are inflated without a parent so the adapter can attach them to the pager
            // itself.
            views.add(inflater.inflate(R.layout.view_start_page_one_layout, null));
            views.add(inflater.inflate(R.layout.view_start_page_two_layout, null));
            views.add(inflater.inflate(R.layout.view_start_page_three_layout, null));
        }
        if (pageAdapter == null) {
            pageAdapter = new StartAdapter(views, getApplicationContext(),
                    this, ptString);
        }
        if (vpPager == null) {
            vpPager = (ViewPager) findViewById(R.id.newuser_viewpager);
            vpPager.setAdapter(pageAdapter);
            vpPager.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
    }

    /**
     * 设置当前显示的圆点位置
     */
    protected void setCurDot(int index) {
        // Out-of-range indexes and reselecting the current page are ignored; with three pages,
        // index 3 or -1 returns at once.
        if (index < 0 || index > views.size() - 1 || currentIndex == index) {
            return;
        }
        dotsViews[index].setImageResource(R.mipmap.point_white_sel);
        dotsViews[currentIndex].setImageResource(R.mipmap.point_white);
        currentIndex = index;
        // With three pages, selecting index 2 hides the dot row, and moving back to 0 or 1 shows
        // it again.
        if (currentIndex == views.size() - 1) {
            llLayout.setVisibility(View.GONE);
        } else {
            llLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(ptString!=null&&ptString.equals("news")){
                finish();
            }else{
                MApplication.getInstance().Exit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DestroyHand();
    }

    protected void DestroyHand() {
        // Cleanup runs only when the activity is really finishing, not when it is destroyed for
        // recreation.
        if (isFinishing()) {
            if (views != null) {
                views.clear();
            }
            if (vpPager != null) {
                vpPager.removeAllViews();
            }
            if (pageAdapter != null) {
                pageAdapter.Destroy();
            }
            System.gc();
        }
    }

}
