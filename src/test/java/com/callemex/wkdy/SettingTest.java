/*
 * Walks the settings screen opened from the mine tab. It covers the update check against the
 * server's version, feedback that needs a login, clearing XCache, the "disturb" switch, and the
 * help, legal and about pages. Dialogs are searched through their view trees by the leading words
 * of their text, so the update box can be found and counted. The installed versionCode is changed
 * mid-test, and the later update check depends on that step.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.center.SettingActivity;
import com.callemex.wkdy.view.activity.sub.AboutActivity;
import com.callemex.wkdy.view.activity.sub.FeedBackActivity;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.jalnonix.util.XCache;
import com.jalnonix.util.XPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Settings from the mine tab: the version and the update check against the server's,
 * feedback (login first), clearing the cache, the switch, and the help, legal and about pages.
 */
public class SettingTest extends AppTest {

    @Test
    public void settingsCheckUpdateSendFeedbackClearCacheAndOpenPages() {
        Context ctx = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabs_sel_e).performClick();
        // The 1000 ms idle lets the mine tab load before the settings row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main.findViewById(R.id.mine_user_setting_layout).performClick();
        SettingActivity setting = open(SettingActivity.class, next(main));
        System.out.println("screen: SettingActivity");
        assertEquals("当前版本：V 1.0.0", ((TextView) setting.findViewById(R.id.setting_cur_version)).getText().toString());

        // the server's version (code 2, 1.1.0) is newer than the installed one (code 1): the update box
        setting.findViewById(R.id.update_check_layout).performClick();
        // updateBoxes counts every dialog shown so far that holds the update text, so waiting for
        // exactly 1 also catches a second box.
        await(() -> updateBoxes() == 1);
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本1.1.0\n更新内容：\n修复已知问题，优化选座体验\n点击确定更新", find(box, "检测到新版本").getText().toString());
        find(box, "确定").performClick();
        Intent download = next(setting);
        assertEquals(WebSiteActivity.class.getName(), download.getComponent().getClassName());
        // The download URL is built from the server's base URL and the new version name.
        assertEquals(server.url() + "/files/app/wkdy-1.1.0.apk", download.getStringExtra("url"));
        // once the installed version is the server's, there is no box, only the message
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 2;
        setting.findViewById(R.id.update_check_layout).performClick();
        await(() -> "未检测到新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, updateBoxes());

        // feedback: logged out, login comes first
        setting.findViewById(R.id.feedback_layout).performClick();
        assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
        // Logged in now, the same row opens FeedBackActivity instead of LoginActivity.
        User me = signUp("13100000801");
        setting.findViewById(R.id.feedback_layout).performClick();
        FeedBackActivity feedback = open(FeedBackActivity.class, next(setting));
        EditText input = feedback.findViewById(R.id.feadback_input_text);
        feedback.findViewById(R.id.feadback_ok_btn).performClick();
        // Empty input is refused with a toast and nothing is sent.
        assertEquals("请输入反馈建议或留言", ShadowToast.getTextOfLatestToast());
        input.setText("  选座页面能否显示票价  ");
        // The counter counts the untrimmed text: 10 characters plus 4 spaces gives 14, while the
        // server receives the trimmed content.
        assertEquals("14/300", ((TextView) feedback.findViewById(R.id.feadback_txtnumber)).getText().toString());
        feedback.findViewById(R.id.feadback_ok_btn).performClick();
        await(() -> "发送成功,我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> kept = server.records("feedback");
        assertEquals(1, kept.size());
        assertEquals("选座页面能否显示票价", kept.get(0).optString("content"));
        assertEquals((long) me.getOid(), kept.get(0).optLong("uid"));
        // Two seconds after sending, the feedback screen has finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(feedback.isFinishing());

        // clearing the cache empties the app's disk cache
        XCache.get(ctx).put("home/list", "{\"count\":1}");
        assertEquals("{\"count\":1}", XCache.get(ctx).getAsString("home/list"));
        setting.findViewById(R.id.clear_relativelayout).performClick();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertNull(XCache.get(ctx).getAsString("home/list"));

        // the switch is kept in the "disturb" preference and a new settings screen starts from it
        View onOff = setting.findViewById(R.id.setting_image_on_off);
        // A new SettingActivity starts from the stored value: the first click sets "disturb" true,
        // and the click on the fresh screen turns it back to false.
        onOff.performClick();
        assertTrue(XPreferences.readSharedBool(ctx, "disturb"));
        SettingActivity again = open(SettingActivity.class, new Intent(ctx, SettingActivity.class));
        again.findViewById(R.id.setting_image_on_off).performClick();
        assertEquals(false, XPreferences.readSharedBool(ctx, "disturb"));

        // help, legal and about open in the web page screen with their titles
        int[] rows = {R.id.help_relativelayout, R.id.falv_relativelayout, R.id.recommend_relativelayout};
        String[] titles = {"帮助说明", "法律声明", "关于我们"};
        // Each row starts WebSiteActivity with its title extra; only the legal page is opened, to
        // check that the title reaches the screen's title view.
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            Intent page = next(setting);
            assertEquals(WebSiteActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("title"));
            if (i == 1) {
                WebSiteActivity web = open(WebSiteActivity.class, page);
                assertEquals("法律声明", ((TextView) web.findViewById(R.id.website_title_textview)).getText().toString());
            }
        }
        // the about screen, which nothing in the app opens, shows the installed version
        AboutActivity about = open(AboutActivity.class, new Intent(ctx, AboutActivity.class));
        // The about screen shows the version name without the "V " that settings shows.
        assertEquals("当前版本：1.0.0", ((TextView) about.findViewById(R.id.about_version_textview)).getText().toString());
    }

    /** How many update boxes the app has shown so far. */
    private static int updateBoxes() {
        // ShadowDialog.getShownDialogs keeps every dialog shown, open or closed, so the count only
        // grows.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += find(d, "检测到新版本") != null ? 1 : 0;
        }
        return n;
    }

    /** The first shown TextView (or Button) of a dialog whose text starts with the given words, or null. */
    private static TextView find(Dialog dialog, String start) {
        // The search starts at the window's decor view, so the dialog's whole layout is covered.
        return find(dialog.getWindow().getDecorView(), start);
    }

    /**
     * A depth-first search in which a node is tested before its children. Visibility is checked
     * only on the matching TextView, so children of hidden groups are still searched. Buttons are
     * TextViews, which is how "确定" is found.
     */
    private static TextView find(View v, String start) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().startsWith(start)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), start);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
