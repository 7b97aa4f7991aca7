/*
 * Drives the app's way in under Robolectric against the local SchoolServer: launch, guide, login
 * and the main screen. Each test builds the launch, guide or login activity, acts on it as a user
 * would, then checks which activity was started next, which toast appeared, what landed in shared
 * preferences and what the role helpers in Const report. Logging in goes through the base class's
 * loginScreen and login helpers, which type this server's address and wait for Firstpage to be
 * started. Several tests first store isFirstRun=false in the "config" preferences so that a later
 * launch takes the path for a returning user.
 */
package com.telnovel.myapplication;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.telnovel.myapplication.Activity.ActivityLoading;
import com.telnovel.myapplication.Activity.MainStartupPage;
import com.telnovel.myapplication.Bean.Users;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.DB.ResultDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way into the app: launch, guide, login and the main screen. */
public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenLogin() throws Exception {
        // With nothing stored yet, the launch screen is expected to start the guide; next polls
        // the main looper until that intent appears.
        Robolectric.buildActivity(ActivityLoading.class).setup();
        MainStartupPage guide = next(MainStartupPage.class);
        click(guide, R.id.btn_login);
        next(Login.class);
        // Once the guide has started the login screen, it must also have finished itself.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginOpensTheMainScreenAndSavesTheUser() throws Exception {
        // The seeded teacher01 account is expected to come back as user id 2 with the teacher role
        // and the duoji permission, as the asserts below check.
        login("teacher01", "123456");
        Context app = RuntimeEnvironment.getApplication();
        Users user = ResultDB.getInstance(app).getUser();
        assertEquals("teacher01", user.getUsernumber());
        assertEquals("http://" + address(), user.getIP());
        assertEquals("2", Const.getUseId(app));
        assertTrue(Const.isTeccher(app));
        assertTrue(Const.getDuoJiPermission(app));
        // IMAGE_URL is reset to null before every test, so this equality shows that logging in set
        // it.
        assertEquals("http://" + address(), Firstpage.IMAGE_URL);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Login login = loginScreen("student01", "654321");
        click(login, R.id.btn_login);
        // The refusal comes as a toast only after the server replies, so the test polls for it;
        // the login screen must still be open afterwards.
        waitUntil(toastShown("用户名或密码错误"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aPasswordIsKeptOnlyWhenRememberIsTicked() throws Exception {
        Login login = loginScreen("student01", "123456");
        login.findViewById(R.id.remember_pass).performClick();   // ticked by default: untick
        click(login, R.id.btn_login);
        next(Firstpage.class);
        assertEquals("", login.getSharedPreferences("USERAP", Context.MODE_PRIVATE).getString("password", ""));
        // The default passed here is true, so the assert only holds if false was actually stored.
        assertFalse(login.getSharedPreferences("USERAP", Context.MODE_PRIVATE).getBoolean("ischeck", true));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(login).getString("passwordaboutme", ""));
    }

    @Test
    public void emptyFieldsAreNamed() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.editText_url, "");
        click(login, R.id.btn_login);
        waitUntil(toastShown("IP地址不能为空"));
        // A fresh login screen, with the address filled in and the user number left as built,
        // reaches the next check, which names the user name.
        login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.editText_url, address());
        click(login, R.id.btn_login);
        waitUntil(toastShown("用户名不能为空"));
    }

    @Test
    public void touristLoginOpensTheMainScreen() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.editText_url, address());
        click(login, R.id.tv_login_tourist);
        next(Firstpage.class);
        assertTrue(Const.isTouristLogin(login));
        assertEquals("http://" + address(), Firstpage.IMAGE_URL);
    }

    @Test
    public void secondLaunchLogsInByItself() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the launch screen built later reads isFirstRun=false.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        login("student01", "123456");
        Robolectric.buildActivity(ActivityLoading.class).setup();
        next(Firstpage.class);
        assertTrue(Const.isStudent(app));
    }

    @Test
    public void offlineLaunchOpensOnlyTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        // Null network info makes the device look offline to the launch screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ActivityLoading.class).setup();
        idle();
        assertEquals(Firstpage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second null read proves Firstpage was the only screen started: neither the guide nor
        // the login screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAdministratorWithAnotherRoleAfterwardsStaysAdministrator() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        // Gives admin01 the roles 1 and 4 in the server's users table before logging in, so the
        // role list holds the administrator role and another one after it.
        server.row("users", "usernumber", "admin01").put("roleids", "1,4");
        login("admin01", "123456");
        assertTrue(Const.isAdmin(app));
        Robolectric.buildActivity(ActivityLoading.class).setup();
        next(Firstpage.class);
        // The automatic login on relaunch reads the same roles again and must still find an
        // administrator.
        assertTrue(Const.isAdmin(app));
    }
}
