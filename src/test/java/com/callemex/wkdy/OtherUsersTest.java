/*
 * Walks user A through user B's centre against the test server, with server records edited
 * directly to set up what the app cannot. The centre is reached through the film page's JavaScript
 * bridge; each later screen is opened from the intent that next returns after a click. Follow
 * state is read from the centre's button text, which flips between its two labels after each
 * server round trip. logIn switches the session between A and B while the same menu activity is
 * reused, so the following and fans lists load for whoever is logged in at the click. tap drives
 * dialogs and sheets by the text they show.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.activity.center.UserMenuActivity;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.post.FilmActivity;
import com.callemex.wkdy.view.activity.sub.AttentionActivity;
import com.callemex.wkdy.view.activity.sub.BlacklistActivity;
import com.callemex.wkdy.view.activity.sub.FansActivity;
import com.callemex.wkdy.view.activity.sub.ReportActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.imatlas.jsb.JavascriptBridge;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * User A opens user B's centre from B's film review, sees B's films, follows and unfollows
 * B, chats, blacklists B and takes B off the blacklist again, shares the app and reports.
 */
public class OtherUsersTest extends AppTest {

    @Test
    public void userCentreFollowChatBlacklistShareReport() throws Exception {
        User b = signUp("13200000002");
        // B is a critic with one review: the back office does that, the app has no screen for it.
        for (JSONObject u : server.records("users")) {
            // B's record is found by the phone number it was signed up with, then usertype is set
            // to 1 on it.
            if (u.optString("phone").equals("13200000002")) u.put("usertype", 1);
        }
        JSONObject review = server.records("film").get(0);
        // The first film record becomes B's review by pointing its uid at B.
        review.put("uid", b.getOid());
        User a = signUp("13200000001");

        // the review page's author link, as the page calls it through the bridge
        Intent toFilm = new Intent(RuntimeEnvironment.getApplication(), FilmActivity.class)
                .putExtra("aid", review.getLong("id")).putExtra("url", server.url() + "/page/film?id=" + review.getLong("id"));
        FilmActivity film = open(FilmActivity.class, toFilm);
        // Takes the bridge object that the film page registered on its WebView under
        // JavascriptBridge.NAME, so the handler can be called without running the page's script.
        JavascriptBridge bridge = (JavascriptBridge) shadowOf((android.webkit.WebView) film.findViewById(R.id.film_webview))
                .getJavascriptInterface(JavascriptBridge.NAME);
        // The argument is a JSON object with B's oid as uid, for example {"uid":7} for oid 7.
        bridge.call("goToUCenter", "{\"uid\":" + b.getOid() + "}");
        UCenterActivity centre = open(UCenterActivity.class, next(film));
        // The centre fills in two parts, the profile and B's films, so the wait covers both the
        // name and the review title.
        await(() -> findText(centre, b.getNickName()) != null && findText(centre, review.optString("title")) != null);
        System.out.println("screen: UCenterActivity " + b.getNickName() + " / " + review.getString("title"));

        Button follow = centre.findViewById(R.id.ucenter_attention_btn);
        assertEquals("＋关注", follow.getText().toString());
        follow.performClick();
        await(() -> "取消关注".equals(((Button) centre.findViewById(R.id.ucenter_attention_btn)).getText().toString()));
        // A's following list shows B; B's fans list shows A (the mine tab's menu opens both)
        UserMenuActivity menu = open(UserMenuActivity.class, new Intent(centre, UserMenuActivity.class).putExtra("bind_phone", true));
        menu.findViewById(R.id.user_menu_attention_relativelayout).performClick();
        AttentionActivity following = open(AttentionActivity.class, next(menu));
        await(() -> findText(following, b.getNickName()) != null);
        // B must be logged in before the fans click, so the list shows B's fans; A is logged in
        // again afterwards.
        logIn("13200000002");
        menu.findViewById(R.id.user_menu_fans_relativelayout).performClick();
        FansActivity fans = open(FansActivity.class, next(menu));
        await(() -> findText(fans, a.getNickName()) != null);
        logIn("13200000001");
        ((Button) centre.findViewById(R.id.ucenter_attention_btn)).performClick();
        await(() -> "＋关注".equals(((Button) centre.findViewById(R.id.ucenter_attention_btn)).getText().toString()));

        // chat: follows B again and opens a private chat with B in the IM
        centre.findViewById(R.id.ucenter_chat_btn).performClick();
        // Chatting follows B again, so the label flips back to "取消关注".
        await(() -> "取消关注".equals(((Button) centre.findViewById(R.id.ucenter_attention_btn)).getText().toString()));
        List<String[]> chats = RongIM.getInstance().getStartedPrivateChats();
        // The newest started private chat has B's oid as its first element.
        assertEquals(String.valueOf(b.getOid()), chats.get(chats.size() - 1)[0]);
        assertEquals(b.getNickName(), RongIM.getInstance().getUserInfoFromCache(String.valueOf(b.getOid())).getName());

        // blacklist B from the centre's menu: the follow goes, the blacklist shows B
        centre.findViewById(R.id.ucenter_menu_btn).performClick();
        tap("加入黑名单");
        // The sheet row is tapped first, then its confirm dialog is accepted.
        tap("确定");
        menu.findViewById(R.id.user_menu_my_blacklist_relativelayout).performClick();
        BlacklistActivity black = open(BlacklistActivity.class, next(menu));
        await(() -> findText(black, b.getNickName()) != null);
        View row = findText(black, b.getNickName());
        while (!row.hasOnLongClickListeners()) row = (View) row.getParent();
        row.performLongClick();
        tap("移除黑名单");
        tap("确定");
        await(() -> findText(black, b.getNickName()) == null);
        // The DAO's blacklist query for A returns no data, so the removal reached the server.
        assertEquals(0, new UserDao(menu).blackList(a.getOid(), 1).getDataCount());

        // share the app to a QQ friend through the QQ stand-in
        Tencent.completeNextShare();
        menu.findViewById(R.id.user_menu_shareto_friends_relativelayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_qq_frient).performClick();
        await(() -> "分享成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // report (the app reports red packets only): the reasons come from the server, a tapped reason is sent
        PacketActivity packet = open(PacketActivity.class, new Intent(menu, PacketActivity.class).putExtra("pid", 1L));
        packet.findViewById(R.id.packet_report_btn).performClick();
        ReportActivity report = open(ReportActivity.class, next(packet));
        await(() -> findText(report, "虚假信息") != null);
        press(findText(report, "虚假信息"));
        // Runs the press's pending work so the confirm dialog is shown before tap looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        tap("确定");
        await(() -> !server.records("report").isEmpty());
        assertEquals("虚假信息", server.records("report").get(0).getString("content"));
    }

    /** Clicks the view showing text in the latest shown dialog that has it (sheet rows take the click on their parent). */
    private static void tap(String text) {
        // Searches the newest dialog first and skips any that are no longer showing, so a
        // dismissed dialog with the same text is never pressed. The first match is pressed, then
        // the main looper is idled so the dialog's follow-up runs before returning. If no showing
        // dialog has the text, an AssertionError names the missing text.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? findText(shown.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) {
                press(v);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }
}
