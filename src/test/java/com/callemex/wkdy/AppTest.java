package com.callemex.wkdy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in API server runs in this JVM on a free port of 127.0.0.1
 * and the app is pointed at it through the wkdy.server setting that MApplication reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("wkdy.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app's singletons keep the context of the test that made them: each test starts anew. */
    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {UserData.class, RMHelper.class, RMMessage.class,
                XCacheManager.class, XAuthorization.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Registers a new user through the app's own DAOs (code from the server, as a phone gets it); logged in after. */
    protected static User signUp(String phone) {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Model<User> code = new VCodeDao(ctx).registerVCode(phone);
        if (!code.getSuccess()) {
            throw new AssertionError("vcode: " + code.getMsg() + code.getHttpMsg());
        }
        Model<User> m = new UserDao(ctx).register(phone, "pass1234", server.lastCode(phone));
        if (!m.getSuccess()) {
            throw new AssertionError("register: " + m.getMsg() + m.getHttpMsg());
        }
        return m.getBean();
    }

    /** Logs in through the app's own DAO with the password that signUp gave. */
    protected static User logIn(String phone) {
        Model<User> m = new UserDao(RuntimeEnvironment.getApplication()).login(phone, "pass1234");
        if (!m.getSuccess()) {
            throw new AssertionError("login: " + m.getMsg() + m.getHttpMsg());
        }
        return m.getBean();
    }

    /** Runs the main looper until cond holds: XTaskHelper posts its onSuccess there. */
    protected static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity that a screen started, as the system would hand it on. */
    protected static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity of an intent that the app itself made. */
    protected static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }
}
