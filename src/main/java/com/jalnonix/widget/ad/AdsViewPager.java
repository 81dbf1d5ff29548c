/*
 * Builds an auto-advancing image carousel. initView sizes this layout, adds a ViewPager with one
 * SimpleDraweeView per URL and a bottom row of indicator dots, then starts a one-shot Timer. When
 * the Timer fires, timeTask posts a message to handler, which moves currentIndex to the next page
 * (wrapping to 0) on the thread that built the view. A page change reschedules the Timer and
 * redraws the dots, and onResume and onPause restart and stop it. A tap on an image reports its
 * index to the registered listener.
 */
package com.jalnonix.widget.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalnonix.R;
import com.jalnonix.util.XSize;
import com.jalnonix.utils.DraweeHierarchyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdsViewPager extends RelativeLayout {

    private List<SimpleDraweeView> listViews;
    private ViewPager viewPager;
    /**
     * Index of the shown page. handler moves it forward and onPageSelected overwrites it, so
     * automatic and manual paging stay in step.
     */
    private int currentIndex = 0;
    private List<String> list;
    private OnAdsItemClickListener itemClickListener;
    private  int defaultResource;
    private  int width;
    private int height;
    private List<ImageView> listDots;
    private LinearLayout bottomLayout;
    private  int second = 3;
    /**
     * Holds the pending one-shot task. onResume and onPageSelected cancel the old Timer before
     * creating a new one, so only one advance is queued.
     */
    private Timer timer;
    private Context context;
    public AdsViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public AdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AdsViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Call this only after the view is attached under a LinearLayout, or the cast of
     * getLayoutParams below fails. list must be non-null, because its size sets the offscreen page
     * limit.
     */
    public  void initView(List<String> list, int defaultRES,int width,int height,int second){
        this.list = list;
        defaultResource = defaultRES;
        this.width = width;
        this.height = height;
        this.second = second;
        listViews = new ArrayList<>();
        listDots = new ArrayList<>();

        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) getLayoutParams();
        rootParams.width = width;
        rootParams.height = height;
        setLayoutParams(rootParams);
        //初始化Viewpager
        LayoutParams params_viewpapger = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager = new ViewPager(context);
        viewPager.setLayoutParams(params_viewpapger);
        addView(viewPager);
        //初始化底线点
        LayoutParams params_linear = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_linear.addRule(ALIGN_PARENT_BOTTOM);
        params_linear.addRule(CENTER_HORIZONTAL);
        bottomLayout = new LinearLayout(context);
        bottomLayout.setLayoutParams(params_linear);
        bottomLayout.setPadding(0,0,0,12);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(bottomLayout);
        //加载数据
        loadData();
        viewPager.setOffscreenPageLimit(this.list.size());
        currentIndex = 0;
        viewPager.setAdapter(new AdsAdapter());
        viewPager.addOnPageChangeListener(new AdsPageChangeListener());
        timer = new Timer();
        // This is a single delay, not a repeating schedule; onPageSelected schedules the next run
        // after the page changes.
        timer.schedule(new timeTask(),second*1000);
    }

    /**
     * Cancels any pending task first, so calling this twice still leaves one Timer running.
     */
    public void onResume(){
        if(null != timer){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new timeTask(),second*1000);
    }

    public void onPause(){
        if(null != timer){
            timer.cancel();
            timer = null;
        }
    }




    /**
     * The Handler is created on the thread that builds the view, so setCurrentItem runs there and
     * not on the Timer's background thread. With three URLs, currentIndex goes 0, 1, 2, then back
     * to 0.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x01:
                    if(null != list){
                        if(currentIndex < list.size() -1){
                            currentIndex = currentIndex + 1;
                        }else {
                            currentIndex = 0;
                        }
                        viewPager.setCurrentItem(currentIndex,true);
                    }
                    break;
            }
        }
    };


    class timeTask extends TimerTask{

        @Override
        public void run() {
            // Only posts a message, because Android lets only the UI thread touch the ViewPager.
            Message message = new Message();
            message.what = 0x01;
            handler.sendMessage(message);
        }
    }

    class AdsPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Restarting the timer here gives a full delay after every selection, including user
            // swipes, before the next automatic move.
            currentIndex = position;
            if(null != timer){
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new timeTask(),second*1000);
            loadDotsImage();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pages are the prebuilt views in listViews, and instantiateItem returns the view itself, so
     * isViewFromObject compares by identity.
     */
    class AdsAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return listViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(listViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(listViews.get(position),0);
            return listViews.get(position);
        }
    }

    /**
     * Creates one image and one dot per URL in the same order, so index i in listViews, listDots
     * and list refers to the same ad. Does nothing when list is null.
     */
    private void loadData(){
        if(null != list){
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(this.width, this.height);
            LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(XSize.dp2Px(context, 6f),XSize.dp2Px(context,6f));
            params_img.leftMargin = XSize.dp2Px(context, 3f);
            params_img.rightMargin = XSize.dp2Px(context, 3f);
            for (int i =0;i< list.size();i++){
                SimpleDraweeView imageView = new SimpleDraweeView(context);
                imageView.setImageURI(list.get(i));
                imageView.setHierarchy(DraweeHierarchyHelper.getOptions(context,defaultResource,true));
                imageView.setLayoutParams(params);
                // The position is stored as the tag so the shared click code can recover it;
                // onClick parses it back to an int.
                imageView.setTag(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = Integer.parseInt(view.getTag().toString());
                        // The listener is read at click time, so setOnAdsItemClickListener works
                        // before or after initView.
                        if(null != itemClickListener){
                            itemClickListener.onItemClick(index);
                        }
                    }
                });
                listViews.add(imageView);

                ImageView imageViewDot = new ImageView(context);
                imageViewDot.setLayoutParams(params_img);
                imageViewDot.setImageResource(R.drawable.x_start_dot);
                listDots.add(imageViewDot);

            }
           loadDotsImage();
        }
    }

    /**
     * Detaches and re-adds every dot on each call, because a view that still has a parent cannot
     * be added again. With three dots and currentIndex 1, dot 1 gets the pressed image and dots 0
     * and 2 get the normal one.
     */
    private void loadDotsImage(){
        if(bottomLayout.getChildCount() >  0){
            bottomLayout.removeAllViews();
        }
        for (int i  = 0 ;i < listDots.size(); i++){
            if(i == currentIndex){
                listDots.get(i).setImageResource(R.drawable.x_start_dot_press);
            }else {
                listDots.get(i).setImageResource(R.drawable.x_start_dot);
            }
            bottomLayout.addView(listDots.get(i));
        }
    }

    public void setOnAdsItemClickListener(OnAdsItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
}
