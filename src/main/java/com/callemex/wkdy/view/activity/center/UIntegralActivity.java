/*
 * Shows the user's points total above a two-page ViewPager holding IntegralInFragment and
 * IntegralOutFragment. initObject builds the fragment list, and initData asks the presenter to
 * load the user and sets up the pager. updateIntegral, the IUIntegralView callback, writes the
 * balance. The in and out buttons jump to pages 0 and 1, and the page-change listener records the
 * selected page in currentIndex and restyles both buttons through setCurrentSelected.
 */
package com.callemex.wkdy.view.activity.center;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnonix.mvp.view.BaseFragmentActivity;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.presenter.center.UIntegralPresenter;
import com.callemex.wkdy.view.api.center.IUIntegralView;
import com.callemex.wkdy.view.fragment.center.IntegralInFragment;
import com.callemex.wkdy.view.fragment.center.IntegralOutFragment;

import java.util.ArrayList;
import java.util.List;

public class UIntegralActivity extends BaseFragmentActivity<IUIntegralView,UIntegralPresenter> implements IUIntegralView{
    private Button backButton;
    private Button inButton;
    private Button outButton;
    /**
     * Index of the selected page, 0 for the in page and 1 for the out page; only onPageSelected
     * changes it.
     */
    private int currentIndex = 0;
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private TextView integralTextView;
    @Override
    protected void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_uintrager_layout);
    }

    @Override
    public UIntegralPresenter initPresenter() {
        return new UIntegralPresenter(this);
    }

    @Override
    protected void initElements() {
        this.backButton = findButton(R.id.user_integral_back_btn);
        this.inButton = findButton(R.id.user_integral_income_btn);
        this.outButton = findButton(R.id.user_integral_output_btn);
        this.integralTextView = findTextView(R.id.user_integral_total);
        this.viewPager = (ViewPager) findView(R.id.user_integral_viewpager);
    }

    @Override
    protected void initObject() {
        // The list order sets the page index: IntegralInFragment is page 0 and IntegralOutFragment
        // page 1, matching the indexes the in and out buttons pass to setCurrentItem.
        this.fragments = new ArrayList<>();
        this.fragments.add(new IntegralInFragment());
        this.fragments.add(new IntegralOutFragment());
    }

    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {
        presenter.loadUser();
        // A limit of 2 is at least the page count, so both fragments stay created while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyWalletPageAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // The listener is added after setCurrentItem(0), so no page-selected event reaches it at
        // startup; setCurrentSelected first runs on the first page change.
        viewPager.addOnPageChangeListener( new MyOnPageChangeListener());
    }

    @Override
    protected void initEvent() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.inButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        this.outButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
    }
    /**
     * Swaps the backgrounds and text colors between the two buttons. The selected button gets the
     * yellow background with white text and the other gets the white background with yellow text.
     * An index other than 0 or 1 leaves both unchanged.
     */
    protected void setCurrentSelected(){
        if(currentIndex == 0){
            inButton.setBackgroundResource(R.drawable.in_btn_bg_corners_yellow);
            inButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_color));


            outButton.setBackgroundResource(R.drawable.out_btn_bg_corners_white);
            outButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_color));
        }else if(currentIndex == 1){
            inButton.setBackgroundResource(R.drawable.in_btn_bg_corners_white);
            inButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_color));


            outButton.setBackgroundResource(R.drawable.out_btn_bg_corners_yellow);
            outButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_color));
        }
    }
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            currentIndex = i;
            setCurrentSelected();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Serves fragments straight from the list passed in, so the page count and order follow the
     * fragments list.
     */
    private class MyWalletPageAdapter extends FragmentPagerAdapter {
        List<Fragment> list;
        private MyWalletPageAdapter(FragmentManager fm,List<Fragment> _list) {
            super(fm);
            list = _list;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }
    }

    @Override
    public void updateIntegral(User user) {
        // Concatenating an empty string turns the balance into text; if getBalance returns an int,
        // passing it straight to setText would treat it as a string resource id.
        this.integralTextView.setText(user.getBalance()+"");
    }
}
