/*
 * Follows one red packet from grab to delete against the test server, which keeps each grab as a
 * "share" record and counts the visits to its link. Ten other users grab packet 2 through the DAO
 * before the tested user signs up, so the packet screen opens with ten sharers. The user then
 * grabs and shares, and the share link is fetched over HTTP twenty times. The user goes back with
 * result 1001, so the packet screen reloads, and then visits the sharers' list, grabs again,
 * reports, and opens the mine tab's packet list. Later checks rest on earlier steps: the 20 visits
 * and 200 points show on every later screen, and the final delete acts on that same share.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.PacketDao;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.center.UPacketActivity;
import com.callemex.wkdy.view.activity.packet.MoreShareActivity;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.packet.PacketShareActivity;
import com.callemex.wkdy.view.activity.sub.ReportActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.List;

/**
 * Red packets: opened as the home feed opens one, grabbed, shared through the browser that
 * the share link goes to, the sharers' lists, reporting, and "my packets" with its census and delete.
 */
public class PacketTest extends AppTest {

    @Test
    public void grabShareListReportAndDeleteAPacket() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // ten others grab packet 2 first (each on their own phone)
        for (int i = 0; i < 10; i++) {
            // Makes ten distinct numbers: i = 0 gives "13100000710" and i = 9 gives "13100000719",
            // none of which clashes with "13100000700" used below.
            User other = signUp("131000007" + (10 + i));
            assertTrue(new PacketDao(ctx).grab(2L, other.getOid()).getSuccess());
        }
        User me = signUp("13100000700");

        // the intent of the home feed's packet item
        PacketActivity packet = open(PacketActivity.class, new Intent(ctx, PacketActivity.class).putExtra("pid", 2L));
        TextView title = packet.findViewById(R.id.packet_title_text);
        Button grab = packet.findViewById(R.id.packet_grab_btn);
        RecyclerView grabbed = packet.findViewById(R.id.packet_grab_list_recycler);
        // The title and the ten earlier grabs both come from the server, so the test waits for
        // both.
        await(() -> title.getText().length() > 0 && grabbed.getAdapter().getItemCount() == 10);
        System.out.println("screen: PacketActivity");
        assertEquals("雾城追踪影评红包", title.getText().toString());
        assertEquals("200", ((TextView) packet.findViewById(R.id.packet_total_integral)).getText().toString());
        assertEquals("10", ((TextView) packet.findViewById(R.id.packet_total_share)).getText().toString());
        assertEquals("抢红包", grab.getText().toString());

        grab.performClick();
        await(() -> "恭喜抢红包成功".equals(ShadowToast.getTextOfLatestToast()));
        // The grab opens the share screen; its "gid" must be the id of the share record the server
        // made for this user.
        Intent toShare = next(packet);
        JSONObject mine = share(me);
        assertEquals(mine.optLong("id"), toShare.getLongExtra("gid", 0));
        PacketShareActivity share = open(PacketShareActivity.class, toShare);
        // Lets the share screen's delayed work run for 500 ms before its title is waited on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView shareTitle = share.findViewById(R.id.packet_share_title_text);
        await(() -> shareTitle.getText().length() > 0);
        System.out.println("screen: PacketShareActivity");
        // Each visit pays 10 points, so 20 visits use up the packet's 200.
        assertEquals("10 积分 X 点击次数", ((TextView) share.findViewById(R.id.packet_share_integral_get)).getText().toString());
        // the first share shows the tip; "got it" goes on to the link, which opens in the browser
        share.findViewById(R.id.packet_share_share_btn).performClick();
        assertEquals(View.VISIBLE, share.findViewById(R.id.packet_share_tip_layout).getVisibility());
        share.findViewById(R.id.packet_share_know_btn).performClick();
        Intent[] browser = new Intent[1];
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals; the loop waits until the share screen starts one.
        await(() -> (browser[0] = next(share)) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // twenty people open the shared link: each visit pays the sharer 10 points, until the 200 are gone
        for (int i = 0; i < 20; i++) {
            URLConnection c = new URL(browser[0].getDataString()).openConnection();
            // Each request sends a different User-Agent and reads the whole body; the server then
            // reports 20 distinct visits.
            c.setRequestProperty("User-Agent", "visitor " + i);
            try (InputStream in = c.getInputStream()) {
                in.readAllBytes();
            }
        }
        assertEquals(20, share(me).optInt("uv"));
        // The sum is 20 visits × 10 points = 200, the packet's whole total.
        assertEquals(200, share(me).optInt("coin"));

        share.findViewById(R.id.packet_share_back_btn).performClick();
        assertEquals(1001, shadowOf(share).getResultCode());
        // The shadow records the result code 1001 but does not pass it on, so it is delivered to
        // the packet screen by hand to make it reload.
        shadowOf(packet).receiveResult(toShare, 1001, null);
        // The reload lists eleven sharers, the ten others plus this user, and relabels the button.
        await(() -> "再次分享".equals(grab.getText().toString()) && grabbed.getAdapter().getItemCount() == 11);
        assertEquals("已入账 200 积分", ((TextView) packet.findViewById(R.id.packet_coin_text)).getText().toString());
        assertEquals("该红包的积分已经被抢完", ((TextView) packet.findViewById(R.id.packet_complete_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // the top sharer comes first with visits and points; the last item leads to everyone
        assertEquals("20 次", ((TextView) grabbed.getChildAt(0).findViewById(R.id.packet_user_list_item_uv)).getText().toString());
        // Scrolls so the item at position 10, the last of the eleven, is bound before its holder
        // is clicked.
        grabbed.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        grabbed.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent toMore = next(packet);
        assertEquals(1, toMore.getIntExtra("type", 0));
        MoreShareActivity more = open(MoreShareActivity.class, toMore);
        RecyclerView users = more.findViewById(R.id.packet_share_list_recyclerview);
        // The first load shows the header and ten users; scrolling to the end loads the eleventh.
        await(() -> users.getAdapter().getItemCount() == 1 + 10);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: MoreShareActivity");
        assertEquals(me.getNickName(), text(users, 1, R.id.packet_share_list_item_user_nickname));
        assertEquals("20次,200积分", text(users, 1, R.id.packet_share_list_item_user_coin));
        users.scrollToPosition(users.getAdapter().getItemCount() - 1);
        await(() -> users.getAdapter().getItemCount() == 1 + 11);

        // grabbing again: the points are gone, so the app asks first; the server hands back the same share
        grab.performClick();
        // The points are gone, so the grab asks for confirmation first; accepting it leads on to
        // the share screen.
        confirmDialog();
        Intent[] second = new Intent[1];
        await(() -> (second[0] = next(packet)) != null);
        assertEquals(PacketShareActivity.class.getName(), second[0].getComponent().getClassName());
        assertEquals(mine.optLong("id"), second[0].getLongExtra("gid", 0));
        // Still eleven share records: the second grab made no new one.
        assertEquals(11, server.records("share").size());

        // reporting with one of the server's reasons
        packet.findViewById(R.id.packet_report_btn).performClick();
        ReportActivity report = open(ReportActivity.class, next(packet));
        RecyclerView reasons = report.findViewById(R.id.report_recyclerview);
        // The server sends three reasons; the first, "虚假信息", is the one reported.
        await(() -> reasons.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        reasons.getChildAt(0).performClick();
        confirmDialog();
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject reported = server.records("report").get(0);
        assertEquals("packet", reported.optString("kind"));
        // The report names the packet's kind and its id, 2.
        assertEquals(2, reported.optLong("oid"));
        assertEquals("虚假信息", reported.optString("content"));

        // my packets, from the mine tab: the census header and the finished packet, which can be deleted
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabs_sel_e).performClick();
        // Runs the tab switch so the mine tab's packets layout exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_user_packets_layout).performClick();
        UPacketActivity packets = open(UPacketActivity.class, next(main));
        RecyclerView rows = packets.findViewById(R.id.upacket_recycler);
        // One leading item plus two rows: the census at position 1 and this user's packet at
        // position 2.
        await(() -> rows.getAdapter().getItemCount() == 1 + 2);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: UPacketActivity");
        assertEquals("200", text(rows, 1, R.id.my_share_totle_coin));
        assertEquals("200", text(rows, 1, R.id.my_share_today_view_count));
        assertEquals("200", text(rows, 1, R.id.my_share_month_view_count));
        assertEquals("雾城追踪影评红包", text(rows, 2, R.id.upacket_list_item_title));
        assertEquals("已收入 200 积分", text(rows, 2, R.id.upacket_list_item_my_coin));
        rows.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(com.jalnonix.R.id.x_action_sheet_content_layout)).getChildAt(1).performClick();
        confirmDialog();
        await(() -> rows.getAdapter().getItemCount() == 1 + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getChildCount());
        // The server keeps the share with its deleted flag set to 1, so share() still finds it.
        assertEquals(1, share(me).optInt("deleted"));

        // logged out, grabbing asks for a login
        UserData.get(ctx).logout();
        // The packet screen is still open, and with no user the grab goes to the login screen.
        grab.performClick();
        assertEquals(LoginActivity.class.getName(), next(packet).getComponent().getClassName());
    }

    /** The share (grab) of packet 2 that the server keeps for a user. */
    private static JSONObject share(User user) {
        // A linear search for this user's share of packet 2. If none matches, it throws and prints
        // all records, which shows what the server holds.
        List<JSONObject> all = server.records("share");
        for (JSONObject s : all) {
            if (s.optLong("uid") == user.getOid() && s.optLong("pid") == 2) {
                return s;
            }
        }
        throw new AssertionError("no share of " + user.getOid() + " in " + all);
    }
}
