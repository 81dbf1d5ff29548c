/*
 * Pages a fixed list of prepared guide views in a ViewPager, returning each view itself as the
 * page key so that isViewFromObject can compare by identity. Only the last page gets a click
 * listener, on its enter button, and that button runs leaveGuide. The adapter holds the activity,
 * so Destroy drops both references once the screen is finished.
 */
package com.callemex.wkdy.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalnonix.util.XApp;
import com.callemex.wkdy.R;
import com.callemex.wkdy.view.activity.MainActivity;

import java.util.List;

/**
 * The guide pages. The button on the last page leaves the guide: it marks the first start done
 * and goes on to the main screen, or, when the guide was opened from inside the app ("news"),
 * only closes it.
 */
public class StartAdapter extends PagerAdapter {

    private List<View> views;
    private Context context;
    private Activity activity;
    /**
     * Where the guide was opened from; only the exact string "news" suppresses the jump to the
     * main screen.
     */
    private String ptString;

    public StartAdapter(List<View> views, Context context, Activity activity, String ptString) {
        this.views = views;
        this.context = context;
        this.activity = activity;
        this.ptString = ptString;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        // The listener is set again each time the last page is instantiated; setOnClickListener
        // replaces the old one, so listeners never stack.
        if (position == views.size() - 1) {
            view.findViewById(R.id.start_page_enter_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveGuide();
                }
            });
        }
        return view;
    }

    private void leaveGuide() {
        try {
            // A failure to mark the first start is only printed; the guide still closes.
            XApp.setFirstSetuped(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A null ptString counts as the first-start path.
        if (ptString == null || !ptString.equals("news")) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        // finish runs on both paths, so the guide never stays under the main screen or over the
        // screen that opened it.
        activity.finish();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are only detached, not discarded, since views keeps them for the next
        // instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Lets go of the screen when it is finished.
     */
    public void Destroy() {
        this.activity = null;
        this.context = null;
    }
}
