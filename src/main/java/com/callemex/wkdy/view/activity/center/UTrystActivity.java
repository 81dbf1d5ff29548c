/*
 * Shows the user's trysts on two swipeable pages, the ones they started and the ones they joined,
 * switched either by swiping or by two tab buttons. initObject builds both fragments into one
 * list, and initData hands that list to the pager adapter, so list order fixes page order: index 0
 * is the started list and index 1 the joined list. A page-change listener copies the selected
 * position into currentIndex and recolours the tab buttons. onActivityResult reads that same index
 * to decide whether the started list should reload.
 */
package com.callemex.wkdy.view.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.jalnonix.mvp.view.BaseFragmentActivity;
import com.callemex.wkdy.R;
import com.callemex.wkdy.presenter.center.UTrystPresenter;
import com.callemex.wkdy.view.api.center.IUTrystView;
import com.callemex.wkdy.view.fragment.center.TrystPartinFragment;
import com.callemex.wkdy.view.fragment.center.TrystStartFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 约会 我发起的与我参与的约会 Activity
 *
 */
public class UTrystActivity extends BaseFragmentActivity<IUTrystView, UTrystPresenter> implements IUTrystView {

    private Button backButton;
    private ViewPager viewPager;
    private Button startButton;
    private Button partinButton;
    private TrystStartFragment startFragment;
    private TrystPartinFragment partinFragment;

    /**
     * Mirrors the pager's selected page. Only onPageSelected updates it, so it stays 0 until the
     * first page change.
     */
    private int currentIndex = 0;

    /**
     * Shared with the adapter. A fragment's position in this list is the page index that the tab
     * buttons and currentIndex refer to.
     */
    private List<Fragment> fragments;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_utryst_layout);
    }

    @Override
    public UTrystPresenter initPresenter() {
        return new UTrystPresenter(this);
    }

    @Override
    protected void initElements() {
        this.backButton = this.findButton(R.id.user_tryst_back_btn);
        this.startButton = this.findButton(R.id.user_tryst_start_btn);
        this.partinButton = this.findButton(R.id.user_tryst_partin_btn);
        this.viewPager = (ViewPager) this.findView(R.id.user_tryst_viewpager);
    }

    @Override
    protected void initObject() {
        // initData passes this list to the adapter, so it must be filled before initData runs.
        fragments = new ArrayList<Fragment>();
        this.startFragment = new TrystStartFragment();
        this.partinFragment = new TrystPartinFragment();


        fragments.add(this.startFragment);
        fragments.add(this.partinFragment);

    }

    @Override
    protected void initInterFace() {
    }

    @Override
    protected void initData() {
        // With only two pages, a limit of 2 keeps both pages' views alive while the user switches
        // between them.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(new MyWalletPageAdapter(this.getSupportFragmentManager(), fragments));
        this.viewPager.setCurrentItem(0);
        this.viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    protected void initEvent() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The tab buttons only move the pager. The listener below then updates currentIndex and
        // the button colours.
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        this.partinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Colours the tabs from currentIndex: the active tab gets a yellow background with white text,
     * and the other a white background with yellow text. Any index other than 0 or 1 leaves both
     * buttons unchanged.
     */
    protected void  setCurrentSelected() {
        if(this.currentIndex == 0) {
            startButton.setBackgroundResource(R.drawable.in_btn_bg_corners_yellow);
            startButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white_color));

            partinButton.setBackgroundResource(R.drawable.out_btn_bg_corners_white);
            partinButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_color));
        } else if(this.currentIndex == 1) {
            startButton.setBackgroundResource(R.drawable.in_btn_bg_corners_white);
            startButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.yellow_color));

            partinButton.setBackgroundResource(R.drawable.out_btn_bg_corners_yellow);
            partinButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when the request and result codes are both 1008 and an Intent came back. A
        // missing "tid" extra yields -1, which is still passed on to reload.
        if(requestCode == 1008 && resultCode == 1008 && data != null) {
            Long id = data.getLongExtra("tid", -1);
            // The started list reloads only when it is the visible page. If the joined page is
            // showing, nothing reloads.
            if(this.currentIndex == 0 && startFragment != null) {
                startFragment.reload(id);
            }
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The index must be set before recolouring, because setCurrentSelected reads it.
            currentIndex = position;
            setCurrentSelected();
        }
    }

    /**
     * getItem returns the instances built in initObject instead of creating new fragments, and
     * getCount follows the shared list's size.
     */
    private class MyWalletPageAdapter extends FragmentPagerAdapter {

        List<Fragment> list;

        private MyWalletPageAdapter(FragmentManager fm, List<Fragment> _list) {
            super(fm);
            list = _list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
    }
}
