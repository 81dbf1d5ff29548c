/*
 * Exercises a movie's detail page and its comment and reply screens against the test server,
 * switching between two users with logIn. detail and comments open an activity from an intent and
 * wait until its content has loaded; rows are then read through laidOutRow and text. In the detail
 * recycler, row 1 is the header with the counts and buttons, row 2 a related film and row 4 a
 * comment title. Each hop between screens is checked through the intent that next returns. That
 * intent is reused to reopen the screen as another user, as toComments is for A, then B, then A.
 * server.records confirms what reached the server and what was deleted.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.view.activity.movie.MovieCommentActivity;
import com.callemex.wkdy.view.activity.movie.MovieDetailActivity;
import com.callemex.wkdy.view.activity.post.FilmActivity;
import com.callemex.wkdy.view.activity.reply.ReplyMovieActivity;
import com.callemex.wkdy.view.activity.ticket.TicketListActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A movie's detail page as the movies tab opens it (extra "mid"), its want-to-see / seen counts, related
 * films, trailer and ticket button; its comments, a reply to one and the deletes, by two users.
 */
public class MovieDetailTest extends AppTest {

    /**
     * Phone numbers of the two users; logIn switches between them by number.
     */
    private static final String A = "13600000001", B = "13600000002";

    @Test
    public void detailCountsTrailerTicketAndCommentsWithReplies() {
        signUp(B);
        signUp(A);
        // Logging out after both sign-ups makes the page open with no user, which the first
        // want-to-see click relies on.
        UserData.get(RuntimeEnvironment.getApplication()).logout();
        MovieDetailActivity d = detail();
        RecyclerView rv = d.findViewById(R.id.movie_detail_recycler);
        assertEquals("星河彼岸", text(laidOutRow(rv, 1), R.id.movie_detail_top_name));
        // The count starts at 0 because neither user has marked the movie yet.
        assertEquals("想看0人", text(laidOutRow(rv, 1), R.id.movie_detail_top_like_see));
        assertEquals("星河彼岸：安静而辽阔", text(laidOutRow(rv, 2), R.id.movie_film_item_title));
        assertEquals("为什么我哭了三次", text(laidOutRow(rv, 4), R.id.movie_detail_list_item_title));
        // The related film row opens the film page for article 1.
        laidOutRow(rv, 2).performClick();
        Intent film = next(d);
        assertEquals(FilmActivity.class.getName(), film.getComponent().getClassName());
        assertEquals(1L, film.getLongExtra("aid", 0));

        // logged out, want-to-see opens the login screen; logged in, both counts go up and the server keeps them
        laidOutRow(rv, 1).findViewById(R.id.movie_detail_top_like_see_layout).performClick();
        // Without a login the click opens the login screen and does not count.
        assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
        logIn(A);
        // The same page is clicked again after logIn(A), so the click counts this time.
        laidOutRow(rv, 1).findViewById(R.id.movie_detail_top_like_see_layout).performClick();
        await(() -> text(laidOutRow(rv, 1), R.id.movie_detail_top_like_see).equals("想看1人"));
        laidOutRow(rv, 1).findViewById(R.id.movie_detail_top_seed_layout).performClick();
        await(() -> text(laidOutRow(rv, 1), R.id.movie_detail_top_seed).equals("看过1人"));
        // A second page, loaded afresh, still shows both counts at 1, so the counts come from the
        // server and not from the first page's views.
        View fresh = laidOutRow((RecyclerView) detail().findViewById(R.id.movie_detail_recycler), 1);
        assertEquals("想看1人", text(fresh, R.id.movie_detail_top_like_see));
        assertEquals("看过1人", text(fresh, R.id.movie_detail_top_seed));

        // the trailer plays in the page's player; "buy ticket" goes to the cinema list
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/video/m1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        laidOutRow(rv, 1).findViewById(R.id.movie_detail_top_video_layout).performClick();
        // Runs the queued prepare and start callbacks before the player state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.article_video_player_layout).getVisibility());
        assertTrue(((NiceVideoPlayer) d.findViewById(R.id.play_video_view)).isPlaying());
        laidOutRow(rv, 1).findViewById(R.id.movie_detail_top_buy_btn).performClick();
        Intent ticket = next(d);
        assertEquals(TicketListActivity.class.getName(), ticket.getComponent().getClassName());
        // The ticket screen gets the movie's name under "mname".
        assertEquals("星河彼岸", ticket.getStringExtra("mname"));

        // A's comment: an empty one is not sent
        laidOutRow(rv, 1).findViewById(R.id.movie_detail_top_comment_btn).performClick();
        Intent toComments = next(d);
        MovieCommentActivity c = comments(toComments);
        // The "no replies" image shows because the movie has no comments yet.
        assertEquals(View.VISIBLE, c.findViewById(R.id.movie_comment_none_reply_img).getVisibility());
        c.findViewById(R.id.comment_publish_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Publishing with empty content sends nothing, so the server still has no comment record.
        assertTrue(server.records("comment").isEmpty());
        ((EditText) c.findViewById(R.id.comment_publish_content)).setText("画面很美，节奏稍慢");
        c.findViewById(R.id.comment_publish_btn).performClick();
        RecyclerView list = c.findViewById(R.id.movie_comment_recycler);
        // The list then holds two items, with the new comment at position 1.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("画面很美，节奏稍慢", text(laidOutRow(list, 1), R.id.movie_comment_list_item_content));
        // A wrote this comment, so its delete control is shown.
        assertEquals(View.VISIBLE, laidOutRow(list, 1).findViewById(R.id.movie_comment_list_item_del).getVisibility());
        JSONObject comment = server.records("comment").get(0);
        assertEquals(2, comment.optInt("type"));
        // The record carries type 2 and the movie's id of 1 as oid, the same id the page was
        // opened with as "mid".
        assertEquals(1, comment.optInt("oid"));

        // B likes it, replies, sees the reply and deletes it
        logIn(B);
        // The comments are reopened with A's intent but now load as B.
        MovieCommentActivity c2 = comments(toComments);
        RecyclerView list2 = c2.findViewById(R.id.movie_comment_recycler);
        await(() -> list2.getAdapter().getItemCount() == 2);
        laidOutRow(list2, 1).findViewById(R.id.movie_comment_list_item_like_layout).performClick();
        // B's like raises the comment's like count to "1".
        await(() -> text(laidOutRow(list2, 1), R.id.movie_comment_list_item_like).equals("1"));
        laidOutRow(list2, 1).findViewById(R.id.movie_comment_list_item_reply).performClick();
        Intent toReplies = next(c2);
        ReplyMovieActivity r = shown(open(ReplyMovieActivity.class, toReplies));
        await(() -> r.findViewById(R.id.article_reply_comment_area_layout).getVisibility() == View.VISIBLE);
        // The reply screen shows the parent comment above its replies.
        assertEquals("画面很美，节奏稍慢", text(r.getWindow().getDecorView(), R.id.article_comment_list_item_content));
        ((EditText) r.findViewById(R.id.comment_publish_content)).setText("同感，配乐也好");
        r.findViewById(R.id.comment_publish_btn).performClick();
        RecyclerView replies = r.findViewById(R.id.article_reply_recycler);
        await(() -> replies.getAdapter().getItemCount() == 2);
        assertEquals("同感，配乐也好", text(laidOutRow(replies, 1), R.id.article_comment_list_item_content));
        // The reply is the second comment record, and its parent is the id of A's comment.
        assertEquals(comment.optLong("id"), server.records("comment").get(1).optLong("parent"));
        laidOutRow(replies, 1).findViewById(R.id.article_comment_list_item_del).performClick();
        // Accepts the delete prompt; without it the reply would stay.
        confirmDialog();
        await(() -> replies.getAdapter().getItemCount() == 1);
        // Only A's comment is left on the server.
        assertEquals(1, server.records("comment").size());
        r.findViewById(R.id.article_reply_back_btn).performClick(); // the comment list is told none is left
        // The result intent reports 0 replies under "count", which the comment list reads on
        // return.
        assertEquals(0, shadowOf(r).getResultIntent().getIntExtra("count", -1));

        // A deletes the own comment
        logIn(A);
        MovieCommentActivity c3 = comments(toComments);
        RecyclerView list3 = c3.findViewById(R.id.movie_comment_recycler);
        await(() -> list3.getAdapter().getItemCount() == 2);
        laidOutRow(list3, 1).findViewById(R.id.movie_comment_list_item_del).performClick();
        confirmDialog();
        await(() -> list3.getAdapter().getItemCount() == 1);
        // With the reply already gone, deleting A's comment leaves no comment record at all.
        assertTrue(server.records("comment").isEmpty());
    }

    /** The detail page of movie 1, opened with the extra the movies tab sends. */
    private static MovieDetailActivity detail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class);
        // Long.valueOf makes putExtra take the Serializable overload, because Java tries it before
        // unboxing; the extra is a Long either way.
        intent.putExtra("mid", Long.valueOf(1));
        MovieDetailActivity d = shown(open(MovieDetailActivity.class, intent));
        RecyclerView rv = d.findViewById(R.id.movie_detail_recycler);
        // Waits until the load has added items past the first two, so the rows read later can be
        // laid out.
        await(() -> rv.getAdapter().getItemCount() > 2);
        return d;
    }

    private static MovieCommentActivity comments(Intent intent) {
        MovieCommentActivity c = shown(open(MovieCommentActivity.class, intent));
        // The comment area turning visible is what the test treats as "comments loaded".
        await(() -> c.findViewById(R.id.movie_comment_area_layout).getVisibility() == View.VISIBLE);
        return c;
    }
}
