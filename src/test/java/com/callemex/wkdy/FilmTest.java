/*
 * Runs one film review end to end, starting logged out. The page URL then carries no uid, and the
 * publish button leads to login. A logs in through the page's own script, and the login result is
 * delivered back to the page by hand. The same bridge calls lead to the author's film list, the
 * reply page and the deletes. server.records("comment") shows the comments currently stored; the
 * script the page last evaluated shows what the app told it. The replies helper opens a reply page
 * and waits until both its comment and its list have loaded.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.FilmDao;
import com.callemex.wkdy.view.activity.post.FilmActivity;
import com.callemex.wkdy.view.activity.reply.ReplyFilmActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.imatlas.jsb.JavascriptBridge;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A film review opened from the movies tab's list, logged out first: the page's login, a comment, the
 * author's films, a share, another user's reply, and the author of the comment deleting it from its reply page.
 */
public class FilmTest extends AppTest {

    /**
     * A writes the comment; B replies and deletes one reply.
     */
    private static final String A = "13600000021", B = "13600000022";

    @Test
    public void filmLoginCommentAuthorFilmsRepliesAndDelete() {
        signUp(B);
        // A's oid is kept to check the uid that the page receives after login.
        long a = signUp(A).getOid();
        // Logging out after both sign-ups makes the page load without a uid.
        UserData.get(RuntimeEnvironment.getApplication()).logout();
        Film film = null;
        for (Film f : new FilmDao(RuntimeEnvironment.getApplication()).listFilms(1).getListDatas()) {
            // Keeps the first film whose isPacket is false.
            if (!f.getIsPacket()) {
                film = f;
                break;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmActivity.class);
        intent.putExtra("aid", film.getOid());
        intent.putExtra("url", film.getUrl());
        FilmActivity page = shown(open(FilmActivity.class, intent));
        WebView web = page.findViewById(R.id.film_webview);
        // No uid is appended because nobody is logged in.
        assertEquals(film.getUrl() + "&inner=1", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        await(() -> page.findViewById(R.id.film_share_btn).getVisibility() == View.VISIBLE);
        JavascriptBridge js = (JavascriptBridge) shadowOf(web).getJavascriptInterface(JavascriptBridge.NAME);

        // logged out, "publish" opens login; the page's own login button logs A in and the page is told
        page.findViewById(R.id.comment_publish_btn).performClick();
        // next() consumes this intent, so the login from the script below is read as a fresh one.
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
        js.call("login", "{}");
        Intent toLogin = next(page);
        LoginActivity login = shown(open(LoginActivity.class, toLogin));
        ((EditText) login.findViewById(R.id.login_phone_editbox)).setText(A);
        ((EditText) login.findViewById(R.id.login_password_editbox)).setText("pass1234");
        login.findViewById(R.id.login_btn).performClick();
        await(() -> {
            // The login screen finishes only after delayed posts, so each check moves the looper
            // clock on 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return login.isFinishing();
        });
        // The login result goes back to the page by hand; the page then calls the script's
        // setLogined with A's uid.
        shadowOf(page).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"setLogined\"]({\"uid\":\"" + a + "\"})"));

        ((EditText) page.findViewById(R.id.comment_publish_content)).setText("等待本身就是答案");
        page.findViewById(R.id.comment_publish_btn).performClick();
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject comment = server.records("comment").get(0);
        // Type 1 marks a comment on a film, and oid is the film's id.
        assertEquals(1, comment.optInt("type"));
        assertEquals((long) film.getOid(), comment.optLong("oid"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"commentSuccess\""));

        // the author's page lists the author's films, which open again
        js.call("goToUCenter", "{\"uid\":" + film.getPublishBy().getOid() + "}");
        UCenterActivity author = shown(open(UCenterActivity.class, next(page)));
        RecyclerView films = author.findViewById(R.id.ucenter_recycler);
        // Six rows: row 3 uses the movie_film_item layout, and row 5 uses the ucenter_film_item
        // layout.
        await(() -> films.getAdapter().getItemCount() == 6);
        assertEquals(film.getTitle(), ((TextView) laidOutRow(films, 3).findViewById(R.id.movie_film_item_title)).getText().toString());
        assertEquals("雾城追踪的三处伏笔", ((TextView) laidOutRow(films, 5).findViewById(R.id.ucenter_film_item_title)).getText().toString());
        laidOutRow(films, 3).performClick();
        // Pressing the film's row starts its page again with the film's id as aid.
        assertEquals((long) film.getOid(), next(author).getLongExtra("aid", 0));

        // The share still works from the film page, which stays open under the author's page.
        page.findViewById(R.id.film_share_btn).performClick();
        Tencent.completeNextShare();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_qq_zone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // B replies twice to the comment and deletes one reply; the page gets the reply count
        logIn(B);
        js.call("viewChildReply", "{\"reply_id\":" + comment.optLong("id") + "}");
        Intent toReplies = next(page);
        ReplyFilmActivity r = replies(toReplies);
        // B does not own the comment, so its delete button is hidden.
        assertEquals(View.GONE, r.findViewById(R.id.article_comment_list_item_del).getVisibility());
        ((EditText) r.findViewById(R.id.comment_publish_content)).setText("我也哭了");
        r.findViewById(R.id.comment_publish_btn).performClick();
        RecyclerView list = r.findViewById(R.id.article_reply_recycler);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Position 0 is the comment, and position 1 shows B's first reply.
        assertEquals("我也哭了", ((TextView) laidOutRow(list, 1).findViewById(R.id.article_comment_list_item_content)).getText().toString());
        ((EditText) r.findViewById(R.id.comment_publish_content)).setText("二刷又哭了");
        r.findViewById(R.id.comment_publish_btn).performClick();
        await(() -> list.getAdapter().getItemCount() == 3);
        // Deletes the reply at position 1 of B's two replies.
        laidOutRow(list, 1).findViewById(R.id.article_comment_list_item_del).performClick();
        confirmDialog();
        await(() -> list.getAdapter().getItemCount() == 2);
        r.findViewById(R.id.article_reply_back_btn).performClick();
        shadowOf(page).receiveResult(toReplies, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        // One reply remains, so the page is told count "1" for this comment.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("{\"reply_id\":\"" + comment.optLong("id") + "\",\"count\":\"1\"}"));

        // A deletes the own comment from its reply page: the replies go with it and the page is told
        logIn(A);
        // A copy of the earlier intent reopens the same comment's reply page, and its result is
        // matched to this launch.
        Intent again = new Intent(toReplies);
        ReplyFilmActivity mine = replies(again);
        // As the owner, A sees the delete button on the comment itself; deleting it finishes the
        // reply page.
        mine.findViewById(R.id.article_comment_list_item_del).performClick();
        confirmDialog();
        await(mine::isFinishing);
        // The comment and its remaining reply are both gone from the server.
        assertTrue(server.records("comment").isEmpty());
        shadowOf(page).receiveResult(again, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"delCommentSuccess\"]({\"reply_id\":\""
                + comment.optLong("id") + "\"})"));
    }

    /**
     * Opens a reply page and waits until its comment area is visible and its wait view is gone.
     * One more idle then runs whatever the load posted last.
     */
    private static ReplyFilmActivity replies(Intent intent) {
        ReplyFilmActivity r = shown(open(ReplyFilmActivity.class, intent));
        await(() -> r.findViewById(R.id.article_reply_comment_area_layout).getVisibility() == View.VISIBLE
                && r.findViewById(R.id.article_reply_wait_view).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }
}
