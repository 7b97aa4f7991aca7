/*
 * Tests the me tab and the screens it opens, against the seeded test server. meTab logs in and
 * waits for the tab's name view, and profile goes on to the data page once its phone text has
 * arrived. The phone and e-mail changes go through askCode, read the code the server stored in its
 * codes table, and type it back. The two countdown flags are static and outlive a test, so @Before
 * resets them before each one.
 */
package com.telnovel.myapplication;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telnovel.myapplication.Activity.ActivityLoading;
import com.telnovel.myapplication.Activity.ActivityMyColect;
import com.telnovel.myapplication.Activity.ActivityMyData;
import com.telnovel.myapplication.Activity.ActivityMyFoodprind;
import com.telnovel.myapplication.Activity.ActivityRecordAndPlayCenter;
import com.telnovel.myapplication.Activity.Activityabout;
import com.telnovel.myapplication.Activity.ItcPrivacyPolicy;
import com.telnovel.myapplication.Activity.ChatList;
import com.telnovel.myapplication.Activity.ItcUserIP;
import com.telnovel.myapplication.Activity.ModifyAutograph;
import com.telnovel.myapplication.Activity.ModifyPhoneOrEamilFirst;
import com.telnovel.myapplication.Activity.MyCare;
import com.telnovel.myapplication.Activity.MyFans;
import com.telnovel.myapplication.Activity.MyVedioNote;
import com.telnovel.myapplication.Activity.SetNewEmail;
import com.telnovel.myapplication.Activity.SetNewPhoneNumber;
import com.telnovel.myapplication.Activity.Uploadvideo;
import com.telnovel.myapplication.Activity.VedioDownloadList;
import com.telnovel.myapplication.DB.ResultDB;
import com.telnovel.myapplication.Utils.TimeSetNewPasswordUtils;
import com.telnovel.myapplication.Utils.TimeSetNewPhoneNumberUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.wlf.filedownloader.FileDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab, the profile page with its nickname, phone and e-mail changes, About and log out. */
public class MeTest extends AppTest {

    @Before
    public void resetCountdownFlags() {
        // A flag left false by an earlier test would make the next code request be refused with
        // "无法操作，请稍后再试", as the countdown test shows.
        TimeSetNewPhoneNumberUtils.isNeedReSendIdentifyCode = true;
        TimeSetNewPasswordUtils.isNeedReSendIdentifyCode = true;
    }

    private Firstpage meTab(String usernumber) throws Exception {
        final Firstpage main = login(usernumber, "123456");
        click(main, R.id.tv_tab_me);
        // The tab's views exist only after its fragment is attached, hence the null check.
        waitUntil(() -> main.findViewById(R.id.tv_user_name_fragmentme) != null);
        return main;
    }

    private ActivityMyData profile(String usernumber) throws Exception {
        click(meTab(usernumber), R.id.rl_gerenziliao);
        final ActivityMyData profile = next(ActivityMyData.class);
        // The profile fills its fields from a server reply, and the phone text is the one waited
        // on.
        waitUntil(() -> !text(profile, R.id.tv_my_data_phone).isEmpty());
        return profile;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        // Unlike isShown, this checks only the view's own visibility, so a view inside a hidden
        // parent still counts as shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The screen comes to the front again, as when the user returns to it. */
    private static void backTo(Activity a) {
        // A pause followed by a resume is what makes the me tab show the changed nickname in the
        // nickname test.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(a);
        instrumentation.callActivityOnResume(a);
    }

    /** A seeded user (the seed lists them in id order). */
    private JSONObject user(int id) {
        // Ids start at 1, so user(4), student01, is at index 3.
        return server.table("users").get(id - 1);
    }

    /** The last code the server sent to this phone or e-mail. */
    private String code(String to) throws Exception {
        String code = null;
        for (JSONObject c : server.table("codes")) {
            // Later entries overwrite earlier ones, so the last code sent wins. The result is null
            // when nothing was sent to that address.
            if (c.getString("mail_or_phone").equals(to)) code = c.getString("code");
        }
        return code;
    }

    /** Opens the phone (row rl_my_data_phone) or e-mail change from the profile and asks for a code. */
    private void askCode(String usernumber, int row, int field, String to) throws Exception {
        click(profile(usernumber), row);
        ModifyPhoneOrEamilFirst first = next(ModifyPhoneOrEamilFirst.class);
        type(first, field, to);
        click(first, R.id.btn_next_step);
    }

    @Test
    public void theMeTabShowsTheUserAndCounters() throws Exception {
        final Firstpage main = meTab("teacher01");
        // The name and counters come from separate replies, so each is waited for before the
        // others are read.
        waitUntil(() -> "李老师".equals(text(main, R.id.tv_user_name_fragmentme)));
        waitUntil(() -> "2".equals(text(main, R.id.tv_my_fans_count)));
        assertEquals("初中数学教师，教龄十年。", text(main, R.id.tv_user_jianjie));
        assertEquals("1", text(main, R.id.tv_my_care_count));
        assertEquals("0", text(main, R.id.my_colect_count));
        assertEquals("0", text(main, R.id.tv_down_count));
        assertTrue(shown(main, R.id.upload));
        // The record and play row is hidden for a teacher and shown for admin01.
        assertFalse(shown(main, R.id.rl_record_and_play));
        // The test ends only once the avatar has been stored in ResultDB.
        waitUntil(() -> ResultDB.getInstance(main).getUserIcom() != null);
    }

    @Test
    public void aStudentSeesTheirCountsButNoFansNorAnEmptyIntro() throws Exception {
        // A download started before the tab opens makes the download counter read 1.
        FileDownloader.start(server.url() + "/uploads/cut/2.mp4");
        final Firstpage main = meTab("student01");
        waitUntil(() -> "2".equals(text(main, R.id.my_colect_count)));
        assertEquals("1", text(main, R.id.tv_down_count));
        waitUntil(() -> "2".equals(text(main, R.id.tv_my_care_count)));
        waitUntil(() -> !shown(main, R.id.tv_user_jianjie));   // the profile reply comes on its own
        // A student sees neither the fans counter nor its divider.
        assertFalse(shown(main, R.id.ll_my_fans));
        assertFalse(shown(main, R.id.view_line_fans));
        assertFalse(shown(main, R.id.upload));
    }

    @Test
    public void aGuestSeesTheLoginPrompt() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.editText_url, address());
        click(login, R.id.tv_login_tourist);
        Firstpage main = next(Firstpage.class);
        click(main, R.id.tv_tab_me);
        waitUntil(() -> main.findViewById(R.id.tv_user_name_fragmentme) != null);
        // A guest sees the login prompt in place of a name, zero counters and no log out row.
        assertEquals("点击登录", text(main, R.id.tv_user_name_fragmentme));
        assertEquals("0", text(main, R.id.tv_my_care_count));
        assertFalse(shown(main, R.id.rl_exit_out));
        click(main, R.id.rl_gerenziliao);
        // The profile entry sends a guest to Login with isTouristBack set.
        assertTrue(next(Login.class).getIntent().getBooleanExtra("isTouristBack", false));
    }

    @Test
    public void theProfilePageShowsTheUsersData() throws Exception {
        ActivityMyData profile = profile("student01");
        assertEquals("小明", text(profile, R.id.tv_my_data_nickname));
        assertEquals("好好学习，天天向上", text(profile, R.id.tv_my_data_autograph));
        assertEquals("13800000004", text(profile, R.id.tv_my_data_phone));
        assertEquals("student01@school.example", text(profile, R.id.tv_my_data_email));
    }

    @Test
    public void aNewNicknameIsSavedAndTheMeTabShowsIt() throws Exception {
        final Firstpage main = meTab("student01");
        click(main, R.id.rl_gerenziliao);
        ActivityMyData profile = next(ActivityMyData.class);
        // The nickname is waited for because the edit screen is prefilled with it.
        waitUntil(() -> !text(profile, R.id.tv_my_data_nickname).isEmpty());
        click(profile, R.id.rl_my_data_nickname);
        ModifyAutograph modify = next(ModifyAutograph.class);
        assertEquals("小明", text(modify, R.id.et_nickname));
        type(modify, R.id.et_nickname, "明明");
        click(modify, R.id.tv_compelet);
        waitUntil(toastShown("修改成功"));
        // On success the edit screen finishes and the server holds the new nickname.
        assertTrue(modify.isFinishing());
        assertEquals("明明", user(4).getString("username"));
        backTo(main);
        waitUntil(() -> "明明".equals(text(main, R.id.tv_user_name_fragmentme)));
    }

    @Test
    public void theNicknameMustBeGivenAndShort() throws Exception {
        click(profile("student01"), R.id.rl_my_data_nickname);
        ModifyAutograph modify = next(ModifyAutograph.class);
        // Whitespace alone counts as no nickname.
        type(modify, R.id.et_nickname, "  ");
        click(modify, R.id.tv_compelet);
        waitUntil(toastShown("请输入昵称"));
        // Eleven characters, one more than the limit of ten.
        type(modify, R.id.et_nickname, "一二三四五六七八九十一");
        click(modify, R.id.tv_compelet);
        waitUntil(toastShown("昵称不能超过10个字"));
        // After either refusal the screen stays open and the server keeps the old nickname.
        assertFalse(modify.isFinishing());
        assertEquals("小明", user(4).getString("username"));
    }

    @Test
    public void aNewPhoneIsBoundWithTheServersCode() throws Exception {
        askCode("student01", R.id.rl_my_data_phone, R.id.et_get_back_password_by_phone, "13912345678");
        SetNewPhoneNumber page = next(SetNewPhoneNumber.class);
        assertEquals("验证码已发送至手机13912345678", text(page, R.id.tv_send_identify_code_to));
        // The code is taken from what the server stored for this number, so it is the one the
        // server expects.
        type(page, R.id.et_identify_code, code("13912345678"));
        click(page, R.id.btn_done);
        waitUntil(toastShown("绑定成功"));
        // A successful binding opens the profile again, which then shows the new number.
        final ActivityMyData profile = next(ActivityMyData.class);
        waitUntil(() -> "13912345678".equals(text(profile, R.id.tv_my_data_phone)));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewEmailIsBoundWithTheServersCode() throws Exception {
        askCode("student01", R.id.rl_my_data_email, R.id.et_get_back_password_by_email, "ming@school.example");
        SetNewEmail page = next(SetNewEmail.class);
        type(page, R.id.et_identify_code, code("ming@school.example"));
        click(page, R.id.btn_done);
        waitUntil(toastShown("绑定成功"));
        next(ActivityMyData.class);
        assertEquals("ming@school.example", user(4).getString("email"));
    }

    @Test
    public void aTakenPhoneOrAWrongCodeIsRefused() throws Exception {
        // This number is already bound to another seeded account, so no code page opens.
        askCode("student01", R.id.rl_my_data_phone, R.id.et_get_back_password_by_phone, "13800000005");
        waitUntil(toastShown("该手机号已被绑定"));
        askCode("student01", R.id.rl_my_data_phone, R.id.et_get_back_password_by_phone, "13912345678");
        SetNewPhoneNumber page = next(SetNewPhoneNumber.class);
        // Appending a digit makes the code wrong; the stored phone stays unchanged.
        type(page, R.id.et_identify_code, code("13912345678") + "0");
        click(page, R.id.btn_done);
        waitUntil(toastShown("验证码错误"));
        assertEquals("13800000004", user(4).getString("phone"));
    }

    @Test
    public void whileACodeCountsDownOnlyItsUserGoesOn() throws Exception {
        askCode("student01", R.id.rl_my_data_phone, R.id.et_get_back_password_by_phone, "13912345678");
        next(SetNewPhoneNumber.class);
        // The flag turns false once the countdown for the first code is running.
        waitUntil(() -> !TimeSetNewPhoneNumberUtils.isNeedReSendIdentifyCode);
        askCode("student01", R.id.rl_my_data_phone, R.id.et_get_back_password_by_phone, "13912345679");
        // While the countdown runs, the same user is taken back to the page for the first number,
        // and no code goes to the second one.
        assertEquals("验证码已发送至手机13912345678", text(next(SetNewPhoneNumber.class), R.id.tv_send_identify_code_to));
        askCode("student02", R.id.rl_my_data_phone, R.id.et_get_back_password_by_phone, "13912345679");
        // Another user is refused during the countdown, so only the first code exists on the
        // server.
        waitUntil(toastShown("无法操作，请稍后再试"));
        assertEquals(1, server.table("codes").size());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        Firstpage main = meTab("admin01");
        assertTrue(shown(main, R.id.rl_record_and_play));
        // The two arrays run in parallel: entry i must start screens[i].
        int[] entries = {R.id.ll_my_colect, R.id.ll_my_down, R.id.ll_my_care, R.id.ll_my_fans, R.id.rl_wodebiji,
                R.id.rl_wodexiaoxi, R.id.rl_wodezuji, R.id.rl_record_and_play, R.id.upload};
        Class<?>[] screens = {ActivityMyColect.class, VedioDownloadList.class, MyCare.class, MyFans.class,
                MyVedioNote.class, ChatList.class, ActivityMyFoodprind.class, ActivityRecordAndPlayCenter.class,
                Uploadvideo.class};
        // getNextStartedActivity hands out started intents in order, so each click is matched with
        // the one intent it started.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), app.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutOpensTheServerAddressHelpAndThePrivacyPolicy() throws Exception {
        click(meTab("student01"), R.id.about);
        Activityabout about = next(Activityabout.class);
        click(about, R.id.tv_about_itc_ip);
        next(ItcUserIP.class);
        click(about, R.id.tv_about_itc_private);
        next(ItcPrivacyPolicy.class);
    }

    @Test
    public void logOutReturnsToLoginAndTheNextLaunchDoesNotLogIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The final launch reads this same config file, and the first run is marked as already
        // done there.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        Firstpage main = meTab("student01");
        // The avatar has to be stored first, so that its removal on log out can be seen.
        waitUntil(() -> ResultDB.getInstance(app).getUserIcom() != null);
        click(main, R.id.rl_exit_out);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        // read at once: the me tab loads the avatar twice, and a late load may store it again
        assertEquals(null, ResultDB.getInstance(app).getUserIcom());
        next(Login.class);
        assertTrue(main.isFinishing());
        // A fresh launch goes to Login, showing that log out left nothing that logs in again.
        Robolectric.buildActivity(ActivityLoading.class).setup();
        next(Login.class);
    }
}
