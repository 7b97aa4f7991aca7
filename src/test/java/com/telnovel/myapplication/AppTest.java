package com.telnovel.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovel.myapplication.DB.ResultDB;
import com.telnovel.myapplication.Utils.MzxActivityCollector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric against the school-server stand-in on this machine; the app's
 * singletons and static state are reset for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(0);
        reset(ResultDB.class, "instance", null);
        // made at once on this test's files: a request still running from the last test reads the user id through it
        ResultDB.getInstance(RuntimeEnvironment.getApplication());
        reset(SingleVolleyRequestQueue.class, "instance", null);
        reset(Class.forName("com.telnovel.myapplication.DB.ThreadDAOImpl$DBHelper"), "instance", null);
        Firstpage.IMAGE_URL = null;
        Fragmentstudy.picList.clear();
        // the animation clock never goes back: a test that ran the clock far ahead would freeze the next test's scrolling
        ((ThreadLocal<?>) field(AnimationUtils.class, "sAnimationState").get(null)).remove();
        ((List<?>) field(MzxActivityCollector.class, "activities").get(null)).clear();
        ((List<?>) field(MzxActivityCollector.class, "modifyActivities").get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The address as the user types it after the fixed "http://". */
    protected String address() {
        return "127.0.0.1:" + server.port();
    }

    protected static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    protected static void reset(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            looper.poll(20);
            looper.idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the next screen the app starts, and opens it. */
    protected static <T extends Activity> T next(final Class<T> type) throws Exception {
        return nextController(type).get();
    }

    /** Waits for the next screen the app starts, opens it, and hands back its lifecycle. */
    protected static <T extends Activity> ActivityController<T> nextController(final Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (i != null && i.getComponent().getClassName().equals(type.getName())) {
                    started[0] = i;
                }
                return started[0] != null;
            }
        });
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    protected static Callable<Boolean> toastShown(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** A view and all the views inside it. */
    protected static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) views.add(((ViewGroup) v).getChildAt(j));
            }
        }
        return views;
    }

    /** Taps the view showing this text in a dialog. */
    protected static void clickText(Dialog dialog, String text) {
        for (View v : views(dialog.getWindow().getDecorView())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                assertTrue(v.performClick());
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Logs in on the login screen, as the user does, and opens the main screen. */
    protected Firstpage login(String usernumber, String password) throws Exception {
        return loginController(usernumber, password).get();
    }

    /** Logs in as {@link #login} does, and hands back the main screen's lifecycle. */
    protected ActivityController<Firstpage> loginController(String usernumber, String password) throws Exception {
        click(loginScreen(usernumber, password), R.id.btn_login);
        return nextController(Firstpage.class);
    }

    /** The login screen with this server's address, the account and the password typed in. */
    protected Login loginScreen(String usernumber, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.editText_url, address());
        type(login, R.id.user_number, usernumber);
        type(login, R.id.editText_password, password);
        return login;
    }

    /** Runs what is due on the main looper now (a committed fragment transaction, say). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under a view, in order, each followed by "|". */
    protected static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    protected static Callable<Boolean> shows(final View view, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shown(view).contains(text);
            }
        };
    }

    /** Gives student01 (id 4) this many more notes on video 1, newer than the seeded two. */
    protected void addNotes(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            server.table("notes").add(new JSONObject().put("id", 100 + i).put("userid", 4).put("videoid", 1)
                    .put("content", "笔记" + i).put("date", "2025-09-05 10:00:00"));
        }
    }

    /** Opens an entry of the main screen's "me" tab, and the screen it starts. */
    protected static <T extends Activity> T fromMeTab(Firstpage main, int entry, Class<T> type) throws Exception {
        click(main, R.id.tv_tab_me);
        idle();
        click(main, entry);
        return next(type);
    }
}
