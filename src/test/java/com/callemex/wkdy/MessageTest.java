/*
 * Drives the message list and the IM hooks against the test server. Two users are made through the
 * DAOs so that user a has a reply and a follower from b, then a logs in and the list is opened.
 * Each row press is checked through the intent read back with next. The main activity then
 * connects to the IM. Messages built by message() are fed to the client to check the user-info
 * cache, the shared MVar.isRefreshUserCenter flag and the unread counts on both tabs' buttons. The
 * order matters: a must be logged in before the main screen connects, and the mine tab must be
 * opened before its button can be counted.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.dao.ArticleDao;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.post.ArticleActivity;
import com.callemex.wkdy.view.activity.user.MessageActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The message list shows what the server keeps for the user and each message opens its
 * screen; IM messages refresh the sender's name and icon, a system one marks the user centre for
 * reload; the home and mine tabs' buttons count unread chats, the home one opens the conversation list.
 */
public class MessageTest extends AppTest {

    @Test
    public void messagesOpenTheirScreensAndImMessagesRefreshSenders() {
        Context app = RuntimeEnvironment.getApplication();
        User a = signUp("13200000101");
        // The reply below must point at this comment, so its oid is taken from the bean that add
        // returns; article 1 must already exist on the server.
        long comment = new ArticleDao(app).add(1L, a.getOid(), "观测站太震撼了").getBean().getOid();
        User b = signUp("13200000102");
        assertTrue(new UserDao(app).attention(b.getOid(), a.getOid()).getSuccess());
        assertTrue(new ArticleDao(app).addReply(1L, comment, b.getOid(), "同感").getSuccess());
        // The follow and the reply are both made before a logs in, so the list load finds them.
        logIn("13200000101");

        // nothing in the app starts the message list: opened as the system would
        MessageActivity messages = open(MessageActivity.class, new Intent(app, MessageActivity.class));
        // The list fills after a server call, so the test waits for the reply row before asserting
        // the other rows.
        await(() -> findText(messages, "新的回复") != null);
        assertNotNull(findText(messages, b.getNickName() + " 关注了你"));
        assertNotNull(findText(messages, "欢迎加入"));
        System.out.println("screen: MessageActivity 新的回复 / 新的关注 / 欢迎加入");

        press(findText(messages, "新的回复"));
        // next hands back the intent that the press started; the aid of 1 is the article the
        // comment was written on.
        Intent toArticle = next(messages);
        assertEquals(ArticleActivity.class.getName(), toArticle.getComponent().getClassName());
        assertEquals(1L, toArticle.getLongExtra("aid", 0));
        press(findText(messages, "新的关注"));
        Intent toCentre = next(messages);
        assertEquals(UCenterActivity.class.getName(), toCentre.getComponent().getClassName());
        // The cast unboxes the oid, so the call resolves to assertEquals(long, long) against the
        // long that getLongExtra returns, not the Object overload.
        assertEquals((long) b.getOid(), toCentre.getLongExtra("uid", 0));
        press(findText(messages, "欢迎加入"));
        // The welcome row starts no screen, so next has nothing to return.
        assertNull(next(messages));

        // the main screen connects to the IM with the login's token and sets the user's own info
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-null current user info shows that the connect has finished and the login's profile
        // was applied.
        await(() -> RongIM.getInstance().getCurrentUserInfo() != null);
        assertTrue(RongIMClient.getInstance().isConnected());
        assertEquals(a.getNickName(), RongIM.getInstance().getCurrentUserInfo().getName());
        main.findViewById(R.id.tabs_sel_e).performClick(); // the mine tab adds its own message button
        // Runs pending work so the mine tab's button exists before any message arrives; otherwise
        // that button would have nothing to count.
        idle(400);

        // The flag is cleared first, so the check after the private message proves that a private
        // message leaves it alone.
        MVar.isRefreshUserCenter = false;
        assertTrue(RongIMClient.getInstance().receive(message(Conversation.ConversationType.PRIVATE, b.getOid())));
        // The sender's info is looked up by the sender's oid as a string, which is the same key
        // message() puts in the target id.
        await(() -> RongIM.getInstance().getUserInfoFromCache(String.valueOf(b.getOid())) != null);
        assertEquals(b.getNickName(), RongIM.getInstance().getUserInfoFromCache(String.valueOf(b.getOid())).getName());
        assertFalse(MVar.isRefreshUserCenter);
        assertTrue(RongIMClient.getInstance().receive(message(Conversation.ConversationType.SYSTEM, 1L)));
        // No wait is needed here: the flag is checked right after the system message is received.
        assertTrue(MVar.isRefreshUserCenter);
        await(() -> RongIM.getInstance().getUserInfoFromCache("1") != null);

        // both tabs' message buttons count both; the home tab's opens the private and system conversations
        Button msg = main.findViewById(R.id.home_msg_btn);
        // One private and one system conversation make the unread count "2" on both buttons.
        await(() -> "2".equals(msg.getText().toString()));
        assertEquals("2", ((Button) main.findViewById(R.id.mine_msg_btn)).getText().toString());
        msg.performClick();
        // One click starts exactly one conversation list, and that list's map must hold both the
        // "private" and "system" keys.
        List<Map<String, Boolean>> lists = RongIM.getInstance().getStartedConversationLists();
        assertEquals(1, lists.size());
        assertTrue(lists.get(0).containsKey("private") && lists.get(0).containsKey("system"));
    }

    /**
     * Builds a message with only the conversation type and target id set; the target is the
     * sender's oid as text, for example 1 becomes "1".
     */
    private static Message message(Conversation.ConversationType type, long from) {
        Message m = new Message();
        m.setConversationType(type);
        m.setTargetId(String.valueOf(from));
        return m;
    }
}
