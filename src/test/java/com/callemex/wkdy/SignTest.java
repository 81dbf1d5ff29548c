/*
 * Runs the daily sign-in from the mine tab. A signed-up user opens SignActivity, signs in once,
 * and taps again before the screen reloads. The test checks the toasts, the calendar mark for
 * today's cell, the points, the button state, and the server's "sign" and "ledger" records. Timing
 * matters: the second tap must land before the one-second reload that marks the calendar.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.center.SignActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

/**
 * The daily sign-in: from the mine tab a logged-in user opens the calendar, signs in today
 * and gets the server's points and tips; a second tap on the same day gets the server's refusal.
 */
public class SignTest extends AppTest {

    @Test
    public void signInTodayFromMineTabMarksTheCalendar() {
        // signUp runs before MainActivity is built, so the mine tab opens logged in.
        User me = signUp("13100000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabs_sel_e).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main.findViewById(R.id.mine_user_sign_layout).performClick();
        SignActivity sign = open(SignActivity.class, next(main));
        System.out.println("screen: SignActivity");

        String today = LocalDate.now().toString();
        TextView month = sign.findViewById(R.id.user_sign_month);
        Button commit = sign.findViewById(R.id.user_sign_commit);
        TextView points = sign.findViewById(R.id.mine_user_integal);
        // The month title fills in only once the calendar has loaded, so the checks below wait on
        // it.
        await(() -> month.getText().length() > 0);
        assertEquals(LocalDate.now().getMonthValue() + "月签到", month.getText().toString());
        assertEquals(View.GONE, sign.findViewById(R.id.user_sign_wait_view).getVisibility());
        assertEquals(me.getNickName(), ((TextView) sign.findViewById(R.id.mine_user_nickname)).getText().toString());
        assertEquals("积分：0", points.getText().toString());
        assertEquals("立即签到", commit.getText().toString().trim());
        // Today's cell is unmarked before signing in.
        assertEquals(View.GONE, mark(sign, today));

        commit.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The first sign-in earns 5 points with a streak of 1.
        assertEquals("签到成功，获得5积分，已连续签到1天", ShadowToast.getTextOfLatestToast());
        // a second tap before the calendar reloads: the server refuses a second sign-in today
        commit.performClick();
        await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));

        // a second later the screen reloads: today is marked, the points are in, the button is off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(() -> "已签到".equals(commit.getText().toString()));
        assertFalse(commit.isClickable());
        assertEquals(View.VISIBLE, mark(sign, today));
        assertEquals("积分：5", points.getText().toString());

        // Two taps still leave only one sign record, for today and this user; its ledger line has
        // coin 5 and io 1.
        List<JSONObject> signs = server.records("sign");
        assertEquals(1, signs.size());
        assertEquals(today, signs.get(0).optString("date"));
        assertEquals((long) me.getOid(), signs.get(0).optLong("uid"));
        JSONObject line = server.records("ledger").get(0);
        assertEquals(5, line.optInt("coin"));
        assertEquals(1, line.optInt("io"));
    }

    /** Visibility of the signed mark in the calendar cell of a date (cells are tagged yyyy-MM-dd). */
    private static int mark(SignActivity sign, String date) {
        // Cells are looked up by their tag, which has the format of LocalDate.toString; the
        // assertion fails if today's cell is missing.
        View cell = sign.findViewById(R.id.user_sign_gallery_layout).findViewWithTag(date);
        assertTrue(cell != null);
        return cell.findViewById(R.id.calender_item_date_sel).getVisibility();
    }
}
