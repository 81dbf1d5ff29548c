/*
 * Runs one article end to end in a single test, with two users. B signs up first and A last, so A
 * is logged in when the page opens. The WebView loads nothing here: the test fires onPageFinished
 * itself, invokes the bridge with js.call, and reads the script the app evaluates back into the
 * page. server.records("comment") holds the comments that are currently stored, so it shrinks
 * again after each delete. A comment, a gallery, two shares and a reply page follow each other on
 * the same open page. Each step relies on the comment and the logged-in user left by the step
 * before.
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

import com.callemex.wkdy.bean.MainOriginal;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.dao.HomeDao;
import com.callemex.wkdy.view.activity.info.GalleryActivity;
import com.callemex.wkdy.view.activity.post.ArticleActivity;
import com.callemex.wkdy.view.activity.reply.ReplyArticleActivity;
import com.imatlas.jsb.JavascriptBridge;
import com.jalnonix.widget.gallery.PicModel;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * An article opened from the feed's originals row; its comment, a reply, the deletes, its pictures and the
 * share window. The page's own script calls the app through the JavascriptBridge, as done here with call().
 */
public class ArticleTest extends AppTest {

    /**
     * A writes the comment and deletes it; B likes it and replies.
     */
    private static final String A = "13600000011", B = "13600000012";

    @Test
    public void articleCommentRepliesGalleryAndShare() {
        // Order matters: signUp leaves its user logged in, so A, signed up last, is the user in
        // the page URL below.
        signUp(B);
        User a = signUp(A);
        MainOriginal item = null;
        // Keeps the first original whose fromType is 0.
        for (MainOriginal o : new HomeDao(RuntimeEnvironment.getApplication()).listOriginal().getListDatas()) {
            if (o.getFromType() == 0) {
                item = o;
                break;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        intent.putExtra("aid", item.getObjId());
        intent.putExtra("url", item.getObjUrl());
        ArticleActivity page = shown(open(ArticleActivity.class, intent));
        WebView web = page.findViewById(R.id.article_webview);
        // The page appends inner=1 and the logged-in user's oid to the feed's URL.
        assertEquals(item.getObjUrl() + "&inner=1&uid=" + a.getOid(), shadowOf(web).getLastLoadedUrl());
        // Called by hand since nothing loads; the comment area is shown only after it.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.article_comment_area_layout).getVisibility());
        // The share button appears asynchronously, so the looper is pumped until it does.
        await(() -> page.findViewById(R.id.article_share_btn).getVisibility() == View.VISIBLE);
        JavascriptBridge js = (JavascriptBridge) shadowOf(web).getJavascriptInterface(JavascriptBridge.NAME);

        // A comments (an empty comment is not sent); the page gets the new comment
        page.findViewById(R.id.comment_publish_btn).performClick();
        // With no text typed, the click stores nothing on the server.
        assertTrue(server.records("comment").isEmpty());
        ((EditText) page.findViewById(R.id.comment_publish_content)).setText("观测站太震撼了");
        page.findViewById(R.id.comment_publish_btn).performClick();
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject comment = server.records("comment").get(0);
        // Type 0 marks a comment on an article (the film test expects 1), and oid is the article's
        // id.
        assertEquals(0, comment.optInt("type"));
        assertEquals((long) item.getObjId(), comment.optLong("oid"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"commentSuccess\""));
        // The new comment's id is handed to the page's commentSuccess as a quoted string.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"reply_id\":\"" + comment.optLong("id") + "\""));

        // a picture of the page opens the gallery at that picture, full size
        String pics = server.url() + "/files/img/a1p1_x120.jpg\"},{\"url\":\"" + server.url() + "/files/img/a1p2_x120.jpg";
        js.call("openGallery", "{\"index\":1,\"list\":[{\"url\":\"" + pics + "\"}]}");
        Intent toGallery = next(page);
        @SuppressWarnings("unchecked")
        List<PicModel> gallery = (List<PicModel>) toGallery.getSerializableExtra("gallery");
        // Index 1 is the second picture, and its _x120 suffix is dropped for the full-size URL.
        assertEquals(server.url() + "/files/img/a1p2.jpg", gallery.get(1).getUrl());
        GalleryActivity g = shown(open(GalleryActivity.class, toGallery));
        // The title counts from 1: index 1 of two pictures shows "2/2".
        assertEquals("2/2", ((TextView) g.findViewById(R.id.gallery_title)).getText().toString());

        // share: WeChat is not installed here, QQ takes the share
        page.findViewById(R.id.article_share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_wechat_frient).performClick();
        // Robolectric's package manager has no WeChat, so the share stops at a toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.article_share_btn).performClick();
        // Set before the click; the idle after the click lets the share's callback post the toast.
        Tencent.completeNextShare();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_qq_frient).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // B opens the comment's replies, likes the comment, replies, deletes the reply; the page gets the count
        logIn(B);
        js.call("viewChildReply", "{\"reply_id\":" + comment.optLong("id") + "}");
        Intent toReplies = next(page);
        ReplyArticleActivity r = shown(open(ReplyArticleActivity.class, toReplies));
        // The comment header fills asynchronously; the like and delete below need it loaded.
        await(() -> r.findViewById(R.id.article_reply_comment_area_layout).getVisibility() == View.VISIBLE);
        r.findViewById(R.id.article_comment_list_item_like_layout).performClick();
        await(() -> "1".contentEquals(((TextView) r.findViewById(R.id.article_comment_list_item_like)).getText()));
        ((EditText) r.findViewById(R.id.comment_publish_content)).setText("下次去现场看看");
        r.findViewById(R.id.comment_publish_btn).performClick();
        RecyclerView replies = r.findViewById(R.id.article_reply_recycler);
        // Position 0 is the comment, and position 1 is B's new reply.
        await(() -> replies.getAdapter().getItemCount() == 2);
        // The reply is stored as the second comment, with the first comment's id as its parent.
        assertEquals(comment.optLong("id"), server.records("comment").get(1).optLong("parent"));
        laidOutRow(replies, 1).findViewById(R.id.article_comment_list_item_del).performClick();
        confirmDialog();
        await(() -> replies.getAdapter().getItemCount() == 1);
        // Only the parent comment is left on the server.
        assertEquals(1, server.records("comment").size());
        r.findViewById(R.id.article_reply_back_btn).performClick();
        // Robolectric does not pass results between separately built activities, so the reply
        // page's result is handed to the article page, which then tells the script the reply
        // count, now "0".
        shadowOf(page).receiveResult(toReplies, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"refreshReplyCount\""));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"count\":\"0\""));

        // A deletes the own comment from the page
        logIn(A);
        // A owns the comment, so the page can delete it directly after the confirm dialog.
        js.call("delReply", "{\"reply_id\":" + comment.optLong("id") + "}");
        confirmDialog();
        await(() -> shadowOf(web).getLastEvaluatedJavascript().contains("\"delCommentSuccess\""));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("comment").isEmpty());
    }
}
