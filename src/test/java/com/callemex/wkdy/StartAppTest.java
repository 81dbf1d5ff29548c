/*
 * Replays app start through the launcher activity, which hands off after two seconds. On a fresh
 * install that leads to the three guide pages in StartActivity, then to MainActivity, whose five
 * tabs are each checked for the fragment they show. A second launcher run after the guide must go
 * straight to MainActivity. Each screen reached is printed.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.callemex.wkdy.view.activity.LauncherActivity;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.StartActivity;
import com.callemex.wkdy.view.fragment.FlexFragment;
import com.callemex.wkdy.view.fragment.HomeFragment;
import com.callemex.wkdy.view.fragment.MineFragment;
import com.callemex.wkdy.view.fragment.MovieFragment;
import com.callemex.wkdy.view.fragment.TrystFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start, as the README's command runs it: the launcher activity of the manifest, the guide pages on
 * a first install, the main screen and its five tabs. Prints each screen it reaches.
 */
public class StartAppTest extends AppTest {

    /**
     * Builds the launcher, lets its two-second delay run, checks that it finishes, and returns the
     * intent it started.
     */
    private static Intent afterSplash() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("screen: " + launcher.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(launcher.isFinishing());
        return next(launcher);
    }

    @Test
    public void firstStartShowsGuideThenMainAndItsTabs() {
        Intent intent = afterSplash();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        StartActivity start = open(StartActivity.class, intent);
        System.out.println("screen: " + start.getClass().getSimpleName());
        ViewPager pager = start.findViewById(R.id.newuser_viewpager);
        View dots = start.findViewById(R.id.newuser_ll);
        assertEquals(3, pager.getAdapter().getCount());
        // The dots hide on the last guide page and show on the others.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, dots.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, dots.getVisibility());
        pager.setCurrentItem(2);
        start.findViewById(R.id.start_page_enter_btn).performClick();
        assertTrue(start.isFinishing());

        MainActivity main = open(MainActivity.class, next(start));
        System.out.println("screen: " + main.getClass().getSimpleName());
        int[] tabs = {R.id.tabs_sel_a, R.id.tabs_sel_b, R.id.tabs_sel_c, R.id.tabs_sel_d, R.id.tabs_sel_e};
        Class<?>[] shown = {HomeFragment.class, MovieFragment.class, TrystFragment.class,
                FlexFragment.class, MineFragment.class};
        // Tabs are clicked from last to first, so every click changes the visible fragment. The
        // idle lets the fragment change commit before visibleTab reads it.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment visible = visibleTab(main);
            assertNotNull(visible);
            assertEquals(shown[i], visible.getClass());
            System.out.println("screen: MainActivity / " + visible.getClass().getSimpleName());
        }

        // a later start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    /**
     * Returns the first fragment that is added and not hidden, or null if there is none.
     */
    private static Fragment visibleTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
