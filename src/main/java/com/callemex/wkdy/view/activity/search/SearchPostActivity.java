/*
 * Post search screen with two tabs, articles and film posts, each a fragment in a ViewPager. One
 * keyword drives both tabs. It can be prefilled from the "keyword" intent extra, it is copied into
 * each fragment's arguments when the pager first creates that fragment, and the search button
 * pushes it into both fragments through searchByWord. The tab buttons switch pages, and each page
 * change restyles the buttons through currentIndex and setCurrentSelected. The fragment fields
 * must point at the fragments the pager actually shows, which is why the adapter reassigns them in
 * instantiateItem.
 */
package com.callemex.wkdy.view.activity.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.mvp.view.XBaseFragmentActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.callemex.wkdy.R;
import com.callemex.wkdy.view.fragment.search.ArticleFragment;
import com.callemex.wkdy.view.fragment.search.FilmFragment;

import java.util.ArrayList;
import java.util.List;

/*
* @描述       搜索文章和影帖
*/
public class SearchPostActivity extends XBaseFragmentActivity{
    private EditText searchBox;
    private ViewPager viewPager;
    private Button backButton;
    private Button articleButton;
    private Button filmButton;
    private Button searchButton;

    /**
     * Index of the selected page, 0 for articles and 1 for film posts; only the page-change
     * listener writes it.
     */
    private int currentIndex = 0;
    private ArticleFragment articleFragment;
    private FilmFragment filmFragment;
    private List<Fragment> fragments;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_post_search_result_layout);
    }

    @Override
    protected void initElements() {
        backButton          = findButton(R.id.post_search_back_btn);
        articleButton       = findButton(R.id.post_search_start_btn);
        filmButton          = findButton(R.id.post_search_partin_btn);
        viewPager           = (ViewPager) findView(R.id.post_search_viewpager);
        searchButton        = findButton(R.id.post_search_commit_btn);
        searchBox           = findEidtText(R.id.post_search_searchbox);
    }

    @Override
    protected void initObject() {
        // The keyword has to be in the box before the pager creates its fragments, because getItem
        // reads the box to build their arguments.
        if(getIntent().getStringExtra("keyword")!=null){
            searchBox.setText(getIntent().getStringExtra("keyword"));
        }
        fragments = new ArrayList<Fragment>();
        articleFragment = new ArticleFragment();
        filmFragment = new FilmFragment();
        // The add order fixes the page indices: 0 is the article fragment and 1 is the film
        // fragment. The tab buttons, setCurrentSelected and instantiateItem all rely on this.
        fragments.add(articleFragment);
        fragments.add(filmFragment);
    }

    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {
        // A limit of 2 keeps both pages of this two-page pager loaded, so the page that is off
        // screen is not torn down.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyWalletPageAdapter(getSupportFragmentManager(),fragments));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        articleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        filmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is ignored. Otherwise both fragments receive the same trimmed
                // keyword, so switching tabs shows results for the same search.
                if(!XString.isEmpty(searchBox.getText().toString().trim())){
                    if(XNetWork.IsConnected(getApplicationContext())){
                        showLoading();
                        String keyword = searchBox.getText().toString().trim();
                        articleFragment.searchByWord(keyword);
                        filmFragment.searchByWord(keyword);
                    }else{
                        showInfo(getResources().getString(R.string.x_no_net_work));
                    }
                }
            }
        });
    }

    protected void setCurrentSelected(){
        // Only indices 0 and 1 change anything. The selected button gets a yellow background with
        // white text, and the other gets a white background with yellow text.
        if(currentIndex == 0){
            articleButton.setBackgroundResource(R.drawable.in_btn_bg_corners_yellow);
            articleButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white_color));
            filmButton.setBackgroundResource(R.drawable.out_btn_bg_corners_white);
            filmButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.yellow_color));
        }else if(currentIndex == 1){
            articleButton.setBackgroundResource(R.drawable.in_btn_bg_corners_white);
            articleButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.yellow_color));
            filmButton.setBackgroundResource(R.drawable.out_btn_bg_corners_yellow);
            filmButton.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white_color));
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public MyOnPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // The index is stored first because setCurrentSelected reads the field instead of
            // taking a parameter.
            currentIndex = index;
            setCurrentSelected();
        }

    }

    private class MyWalletPageAdapter extends FragmentPagerAdapter{
        List<Fragment> list;
        /**
         * The adapter keeps the activity's fragments list itself, so getCount and getItem see the
         * two fragments added in initObject.
         */
        private MyWalletPageAdapter(FragmentManager fm,List<Fragment> _list) {
            super(fm);
            list = _list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager may hand back restored fragments, so the fields follow them.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Position 0 updates the article field and position 1 the film field; any other
            // position is returned without changing either.
            if(position == 0){
                articleFragment = (ArticleFragment) fragment;
            }else if(position == 1){
                filmFragment = (FilmFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment for the
            // position. At that moment the keyword in the box becomes the fragment's "keyword"
            // argument, and an empty box leaves its arguments unset.
            Fragment fragment =  list.get(position);
            String keyword = searchBox.getText().toString().trim();
            if(!XString.isEmpty(keyword)){
                Bundle data = new Bundle();
                data.putString("keyword",keyword);
                fragment.setArguments(data);
            }
            return fragment;
        }
    }
}
