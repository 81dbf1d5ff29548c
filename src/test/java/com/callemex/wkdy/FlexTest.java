/*
 * Drives MainActivity's flex tab through one ordered scenario against the test server: the first
 * page loads, scrolling to the end adds more, a refresh returns to the first page, and an item is
 * clicked first logged out and then logged in. The intent that click starts carries "fid" into
 * FlexActivity. Its WebView's JavascriptBridge is then called method by method, and each call is
 * checked by the intent, dialog, toast or evaluated script it produces. Results are never
 * delivered by Robolectric itself, so each finished screen's result is handed to its caller by
 * receiveResult. That is how the page hears of the login and how the list hears of the sign-up.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.utils.MEnum;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.flex.FlexActivity;
import com.callemex.wkdy.view.activity.info.GalleryActivity;
import com.callemex.wkdy.view.activity.info.HobbyActivity;
import com.callemex.wkdy.view.activity.info.WorkActivity;
import com.callemex.wkdy.view.activity.movie.MovieDetailActivity;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.sub.SelCityActivity;
import com.callemex.wkdy.view.activity.sub.VideoPlayerActivity;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.activity.tryst.TrystDetailActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.imatlas.jsb.JavascriptBridge;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/**
 * The flex tab lists, refreshes and loads more; an item opens its page in FlexActivity, and
 * the page's bridge calls reach the screens they name (a QQ login is reported back, a video plays); paying reports
 * unpaid back to the page.
 */
public class FlexTest extends AppTest {

    @Test
    public void flexTabAndItsPageCalls() {
        // setup() takes the activity through create, start and resume, so the tab buttons exist
        // before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabs_sel_d).performClick();
        idle(400);
        LRecyclerView list = main.findViewById(R.id.flex_recycler);
        // The count holds one item that the printed row figure leaves out, so 11 items print as 10
        // rows.
        await(() -> list.getAdapter().getItemCount() == 11);
        System.out.println("screen: MainActivity / FlexFragment, rows " + (list.getAdapter().getItemCount() - 1));
        // Asking for position 10, the last of the 11, scrolls the list to its end and triggers its
        // load-more, which brings the count from 11 to 13.
        scrolledRow(list, 10); // scrolled to the end: loads more
        await(() -> list.getAdapter().getItemCount() == 13);
        // A refresh drops the extra page, so the count falls back to the first page's 11.
        list.refresh();
        await(() -> list.getAdapter().getItemCount() == 11);
        // logged out, an item asks to log in
        scrolledRow(list, 1).performClick();
        // Only the target class is checked; the login screen is never opened, so the user stays
        // logged out until signUp.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        signUp("13400000021");
        // The bound id is the same one handed to Tencent.completeNextLogin below.
        new UserDao(RuntimeEnvironment.getApplication()).bindOther("qq-0021", MEnum.TencentLogin); // QQ bound earlier
        scrolledRow(list, 1).performClick();
        Intent toFlex = next(main);
        // Row 1 carries fid 1, which reappears as the query of the page URL checked below.
        assertEquals(1L, toFlex.getLongExtra("fid", 0));
        FlexActivity flex = open(FlexActivity.class, toFlex);
        WebView web = flex.findViewById(R.id.website_webview_layout);
        ShadowWebView page = shadowOf(web);
        assertEquals(server.url() + "/page/flex?fid=1", page.getLastLoadedUrl());
        // ShadowWebView does not run page loads, so onPageFinished is invoked by hand; the client
        // answers it by evaluating script that names setCityName.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertTrue(page.getLastEvaluatedJavascript().contains("setCityName"));
        System.out.println("screen: FlexActivity " + page.getLastLoadedUrl());

        // the page's calls, as it makes them through the bridge
        JavascriptBridge bridge = (JavascriptBridge) page.getJavascriptInterface(JavascriptBridge.NAME);
        // Each entry holds a bridge method name, its JSON argument (an empty string when the call
        // takes none) and the activity class the call must start.
        Object[][] calls = {
                {"gotoUserCenter", "{\"uid\":1}", UCenterActivity.class},
                {"gotoMovie", "{\"mid\":1}", MovieDetailActivity.class},
                {"gotoTryst", "{\"tid\":1}", TrystDetailActivity.class},
                {"gotoPacket", "{\"pid\":1}", PacketActivity.class},
                {"gotoHtmlPage", "{\"url\":\"" + server.url() + "/page/flex?fid=2\"}", WebSiteActivity.class},
                {"selectCity", "", SelCityActivity.class},
                {"selectHobby", "", HobbyActivity.class},
                {"selectProssion", "", WorkActivity.class},
                {"openGallery", "{\"index\":0,\"list\":[{\"url\":\"" + server.url() + "/files/img/x1_x120.jpg\"}]}", GalleryActivity.class},
                {"login", "", LoginActivity.class}};
        // After the loop this holds the intent started by the last call, "login", which the QQ
        // step opens.
        Intent started = null;
        for (Object[] c : calls) {
            bridge.call((String) c[0], (String) c[1]);
            started = next(flex);
            // The method name is the assertion message, so a failure names the bridge call at
            // fault.
            assertEquals(c[0].toString(), ((Class<?>) c[2]).getName(), started.getComponent().getClassName());
        }
        // the page's login, by QQ: the page hears of it
        LoginActivity login = open(LoginActivity.class, started);
        // These queue the answers for the next login and user-info requests, so they must be set
        // before the QQ button is clicked.
        Tencent.completeNextLogin("qq-0021", "qq-token", "7200");
        UserInfo.completeNextUserInfo("影迷0021", "http://qq.example/face.png");
        login.findViewById(R.id.login_qq_btn).performClick();
        await(login::isFinishing);
        // The login's result code and intent are handed to FlexActivity, and that is what makes
        // the page evaluate loginSuccess.
        shadowOf(flex).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(page.getLastEvaluatedJavascript().contains("loginSuccess"));

        // the page's video plays full screen
        String video = server.url() + "/files/video/m1.mp4";
        // The shadow player knows only sources registered here; the MediaInfo gives a 60000 ms
        // duration and no preparation delay, so playback starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        bridge.call("playVideo", "{\"video_url\":\"" + video + "\",\"title\":\"星河彼岸 预告\"}");
        Intent toVideo = next(flex);
        assertEquals(video, toVideo.getStringExtra("url"));
        assertEquals("星河彼岸 预告", toVideo.getStringExtra("title"));
        // Built through its controller rather than open() so that pause() and resume() can be
        // driven below.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, toVideo).setup();
        NiceVideoPlayer playing = player.get().findViewById(R.id.play_video_view);
        assertTrue(playing.isPlaying());
        // it pauses while the screen is left, and plays on when the screen is back
        player.pause();
        assertFalse(playing.isPlaying());
        player.resume();
        assertTrue(playing.isPlaying());

        bridge.call("gotoMessage", "{\"uid\":\"1\",\"nickname\":\"影评人阿北\",\"icon\":\"" + server.url() + "/files/img/u1.jpg\"}");
        // The first started chat's first field is the uid passed in the JSON.
        String[] chat = RongIM.getInstance().getStartedPrivateChats().get(0);
        assertEquals("1", chat[0]);

        bridge.call("showSheetMenu", "{\"type\":\"seat\",\"list\":[{\"key\":\"a\",\"value\":\"前排\"},{\"key\":\"b\",\"value\":\"后排\"}]}");
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.jalnonix.R.id.x_action_sheet_content_layout)).getChildAt(3).performClick();
        assertTrue(page.getLastEvaluatedJavascript().contains("onSheetItemClick"));
        assertTrue(page.getLastEvaluatedJavascript().contains("\"key\":\"b\""));

        // pay goes through the payment stand-in, which answers unpaid, and the page hears so
        bridge.call("alipayFunc", "{\"socode\":\"F0001\",\"fee\":\"20.00\"}");
        // The payment answers asynchronously, so this waits for payFaild. The order code F0001
        // then shows up both in that callback and in the order info PayTask last received.
        await(() -> page.getLastEvaluatedJavascript().contains("payFaild"));
        assertTrue(page.getLastEvaluatedJavascript().contains("F0001"));
        assertTrue(PayTask.getLastOrderInfo().contains("F0001"));

        // share: the share button offers WeChat, which is not installed here
        flex.findViewById(R.id.website_share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_wechat_frient).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // the page reports the sign-up; going back marks the row as joined
        bridge.call("partInSuccess", "");
        // Back finishes FlexActivity, and its result, passed to main like the login's, turns on
        // row 1's joined mark. idle(0) lets the list rebind before the mark is read.
        flex.findViewById(R.id.website_back_btn).performClick();
        shadowOf(main).receiveResult(toFlex, shadowOf(flex).getResultCode(), shadowOf(flex).getResultIntent());
        idle(0);
        assertEquals(View.VISIBLE, scrolledRow(list, 1).findViewById(R.id.flex_list_item_right_jb).getVisibility());
    }
}
