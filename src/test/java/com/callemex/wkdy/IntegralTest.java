/*
 * Earns points for a new user through DAO calls and plain HTTP visits to a shared packet link, and
 * spends 100 of them on a ticket. It then opens the points screen from the mine tab. The earned
 * page and the spent page of its ViewPager each hold a list that pages on scrolling, and list()
 * reaches them through the pager's children. The exchange screen is opened directly and closed by
 * its back button.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.dao.PacketDao;
import com.callemex.wkdy.dao.SignDao;
import com.callemex.wkdy.dao.TicketDao;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.center.UExchangeActivity;
import com.callemex.wkdy.view.activity.center.UIntegralActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;

/**
 * Points: earned by a sign-in and by visits of a shared packet, spent on a ticket; the
 * points screen from the mine tab lists both, page by page. The exchange screen opens as built.
 */
public class IntegralTest extends AppTest {

    @Test
    public void pointsScreenListsEarnedAndSpentPageByPage() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        User me = signUp("13100000101");
        // earned: one sign-in (5) and ten visitors of a shared packet (10 each)
        assertTrue(new SignDao(ctx).sign(me.getOid()).getSuccess());
        // The grab's id and the packet id together make the share link that the visits use.
        Long gid = new PacketDao(ctx).grab(2L, me.getOid()).getBean().getOid();
        String url = new PacketDao(ctx).shareUrl(2L, me.getOid(), gid).getBean().getShareUrl();
        for (int i = 0; i < 10; i++) {
            // Each request carries its own User-Agent, and the body is read in full so each visit
            // completes before the next.
            URLConnection c = new URL(url).openConnection();
            c.setRequestProperty("User-Agent", "visitor " + i);
            try (InputStream in = c.getInputStream()) {
                in.readAllBytes();
            }
        }
        // spent: 100 points towards one seat, the rest paid: the DAO calls ConfirmActivity makes once the
        // payment succeeds (this test answers for the payment)
        TicketDao tickets = new TicketDao(ctx);
        String no = tickets.order(me.getOid(), "7", "30101").getBean().getOrderNo();
        // Both calls take the same order number, 0 and 100 points; payAdvanced must come before
        // paySuccess.
        assertTrue(tickets.payAdvanced(no, 0, "13100000101", 100).getSuccess());
        assertTrue(tickets.paySuccess("", no, 0, "13100000101", 100).getSuccess());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabs_sel_e).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main.findViewById(R.id.mine_user_integral_layout).performClick();
        UIntegralActivity points = open(UIntegralActivity.class, next(main));
        System.out.println("screen: UIntegralActivity");
        TextView total = points.findViewById(R.id.user_integral_total);
        await(() -> total.getText().length() > 0);
        // Worked out as 5 for the sign-in plus 10 × 10 for the visits, minus 100 spent: 5.
        assertEquals("5", total.getText().toString());

        ViewPager pager = points.findViewById(R.id.user_integral_viewpager);
        RecyclerView in = list(pager, 0);
        // One extra item plus a first page of ten entries, all visit rewards. The sign-in, being
        // older, arrives on the second page.
        await(() -> in.getAdapter().getItemCount() == 1 + 10);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the first entry, after the extra item.
        assertEquals("+10 积分", text(in, 1, R.id.integral_list_item_coin));
        assertEquals("分享红包《雾城追踪影评红包》收入", text(in, 1, R.id.integral_list_item_desc));
        // the second page comes when the list is scrolled to its end
        in.scrollToPosition(in.getAdapter().getItemCount() - 1);
        await(() -> in.getAdapter().getItemCount() == 1 + 11);
        in.scrollToPosition(in.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The second page adds one entry at position 11: the sign-in's 5 points.
        assertEquals("+5 积分", text(in, 11, R.id.integral_list_item_coin));
        assertEquals("每日签到", text(in, 11, R.id.integral_list_item_desc));

        // The output button moves the pager to page 1, where the single spent entry lists.
        points.findViewById(R.id.user_integral_output_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView out = list(pager, 1);
        await(() -> out.getAdapter().getItemCount() == 1 + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-100 积分", text(out, 1, R.id.integral_list_item_coin));
        assertEquals("购票抵扣", text(out, 1, R.id.integral_list_item_desc));

        // the exchange screen: nothing in the app starts it; opened, it only has its back button
        UExchangeActivity exchange = open(UExchangeActivity.class, new Intent(ctx, UExchangeActivity.class));
        exchange.findViewById(R.id.user_exchage_back_btn).performClick();
        assertTrue(exchange.isFinishing());
    }

    private static RecyclerView list(ViewPager pager, int page) {
        // Relies on the pager's child order matching its page order, with both pages attached.
        return pager.getChildAt(page).findViewById(R.id.in_integral_recycler);
    }
}
