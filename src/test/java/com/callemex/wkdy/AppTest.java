/*
 * Shared base for the app's Robolectric tests. Once per test class it starts ApiServer and sets
 * the wkdy.server property before any test builds the application, and it stops the server after
 * the class. Before each test it clears the app's singletons. Subclasses then drive screens with
 * the helpers. signUp and logIn call the server through the app's DAOs, directly on the test
 * thread. open builds activities. await and idle pump the main looper so that posted callbacks
 * run. The remaining helpers read and press what a screen or its latest dialog shows.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.RMHelper;
import com.callemex.wkdy.configure.RMMessage;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.dao.VCodeDao;
import com.callemex.wkdy.stub.ApiServer;
import com.jalnonix.app.http.XAuthorization;
import com.jalnonix.manager.XCacheManager;
import com.jalnonix.mvp.model.Model;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in API server runs in this JVM on a free port of 127.0.0.1
 * and the app is pointed at it through the wkdy.server setting that MApplication reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * One server per test class, set by startServer; signUp reads codes from it and subclasses
     * read its url() and records().
     */
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for a free port, which url() then reports.
        server = ApiServer.start(0);
        // Set before any test creates the application, so every request the app makes goes to this
        // server.
        System.setProperty("wkdy.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app's singletons keep the context of the test that made them: each test starts anew. */
    @Before
    public void resetSingletons() throws Exception {
        // A static field whose declared type is exactly its own class holds that class's instance.
        // Nulling it makes the next accessor build a fresh one from the current test's
        // application; static fields of any other type are left alone.
        for (Class<?> c : new Class<?>[] {UserData.class, RMHelper.class, RMMessage.class,
                XCacheManager.class, XAuthorization.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    // Needed when the field is not public.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Registers a new user through the app's own DAOs (code from the server, as a phone gets it); logged in after. */
    protected static User signUp(String phone) {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // The server keeps the code it issues for this phone, so no SMS is needed; lastCode reads
        // it back below.
        Model<User> code = new VCodeDao(ctx).registerVCode(phone);
        if (!code.getSuccess()) {
            throw new AssertionError("vcode: " + code.getMsg() + code.getHttpMsg());
        }
        // The fixed password "pass1234" is the one logIn uses later.
        Model<User> m = new UserDao(ctx).register(phone, "pass1234", server.lastCode(phone));
        if (!m.getSuccess()) {
            throw new AssertionError("register: " + m.getMsg() + m.getHttpMsg());
        }
        return m.getBean();
    }

    /** Logs in through the app's own DAO with the password that signUp gave. */
    protected static User logIn(String phone) {
        // Runs synchronously on the test thread, and it replaces whichever user was logged in
        // before.
        Model<User> m = new UserDao(RuntimeEnvironment.getApplication()).login(phone, "pass1234");
        if (!m.getSuccess()) {
            throw new AssertionError("login: " + m.getMsg() + m.getHttpMsg());
        }
        return m.getBean();
    }

    /** Runs the main looper until cond holds: XTaskHelper posts its onSuccess there. */
    protected static void await(BooleanSupplier cond) {
        // Wall-clock deadline of 15 s, not the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs only what is already posted. Work from background threads posts its
            // results later, so the loop keeps idling and checking instead of idling once.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so one that already holds returns after a
            // single pass.
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Gives background threads 20 ms to post before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity that a screen started, as the system would hand it on. */
    protected static Intent next(Activity from) {
        // Takes the intent off the started-activity queue, so a second call gives the one started
        // after it, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity of an intent that the app itself made. */
    protected static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views and listeners are ready on return.
        return c.setup().get();
    }

    /** Prints the name of a screen the test has reached, and gives the screen back. */
    protected static <T extends Activity> T shown(T screen) {
        System.out.println("screen: " + screen.getClass().getSimpleName());
        return screen;
    }

    /** Runs the main looper, its clock moved on by ms. */
    protected static void idle(long ms) {
        // Unlike idle, idleFor moves the looper clock forward and runs delayed posts that fall due
        // within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row view at an adapter position, the list laid out (not scrolled) on a 1080x4000 screen. */
    protected static View laidOutRow(RecyclerView rv, int pos) {
        // With an exact 4000 px height, rows are bound without scrolling, so pos must fit in that
        // height for a holder to exist.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The row view at an adapter position, scrolled to and laid out on a 1080x1920 phone screen. */
    protected static View scrolledRow(RecyclerView rv, int pos) {
        // Scrolling first makes the following layout bind the rows around pos, which a plain 1920
        // px layout may not reach.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The text of the TextView with this id under a view. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on a screen. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A text of the row at an adapter position, which must be on screen (row 0 of an LRecyclerView is its refresh header). */
    protected static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // Gives a readable failure instead of a NullPointerException when the row was not bound.
        assertNotNull("row " + position + " not on screen", row);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** Presses OK (确定) on the confirm dialog shown last (XConfirm), then runs the main looper. */
    protected static void confirmDialog() {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT also matches views whose text only contains the string, so the loop
        // below keeps only a Button whose text is exactly "确定".
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
                // Lets handlers that the click posted run before the caller checks their effect.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no OK button");
    }

    /** Clicks an option of the action sheet shown last (its rows sit between divider views), then runs the main looper. */
    protected static void sheet(int option) {
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(com.jalnonix.R.id.x_action_sheet_content_layout);
        // Options sit at the odd child indexes: option 0 is child 1, and option 2 is child 5 (1 +
        // 2 * 2).
        rows.getChildAt(1 + 2 * option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown TextView on a screen whose text is exactly text, or null. */
    protected static View findText(Activity a, String text) {
        // Searches only this activity's window, not dialogs.
        return findText(a.getWindow().getDecorView(), text);
    }

    /** The first shown TextView under v whose text is exactly text, or null. */
    protected static View findText(View v, String text) {
        // Depth-first, in child order. isShown requires the view and all its ancestors to be
        // visible, so matching text in a hidden subtree is skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Clicks a view, or its nearest ancestor that takes clicks. */
    protected static void press(View v) {
        // Walks up the parents, so a label inside a clickable row clicks the row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
