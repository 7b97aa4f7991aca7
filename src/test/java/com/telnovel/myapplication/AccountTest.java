package com.telnovel.myapplication;

import android.app.Activity;
import android.view.View;

import com.telnovel.myapplication.Activity.AccountInReview;
import com.telnovel.myapplication.Activity.GetBackPassword;
import com.telnovel.myapplication.Activity.ItcUserIP;
import com.telnovel.myapplication.Activity.RegistCountByEmail;
import com.telnovel.myapplication.Activity.RegistCountByPhoneMumber;
import com.telnovel.myapplication.Activity.SetNewPassword;
import com.telnovel.myapplication.Activity.SetPasswordAndInputIdentifyCodeEmail;
import com.telnovel.myapplication.Activity.SetPasswordAndInputIdentifyCodePhone;
import com.telnovel.myapplication.Activity.UserBindRoles;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Utils.TimeEmailUtils;
import com.telnovel.myapplication.Utils.TimeSetNewPasswordUtils;
import com.telnovel.myapplication.Utils.TimeUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Registration by phone or e-mail, password recovery, role binding and review, the agreement page. */
public class AccountTest extends AppTest {

    private final List<Activity> codePages = new ArrayList<>();

    @Before
    public void resetCountdownFlags() {
        TimeUtils.isNeedReSendIdentifyCode = true;
        TimeEmailUtils.isNeedReSendIdentifyCode = true;
        TimeSetNewPasswordUtils.isNeedReSendIdentifyCode = true;
    }

    /** A code page's countdown runs on a Timer thread that would outlive the test and flip the shared flags. */
    @After
    public void stopCountdowns() throws Exception {
        for (Activity page : codePages) {
            Object countdown = field(page.getClass(), "timeUtils").get(page);
            ((Timer) field(countdown.getClass(), "timer").get(countdown)).cancel();
        }
    }

    private <T extends Activity> T codePage(Class<T> type) throws Exception {
        T page = next(type);
        codePages.add(page);
        return page;
    }

    /** The last code the server sent to this phone or e-mail. */
    private JSONObject sent(String to) throws Exception {
        JSONObject last = null;
        for (JSONObject c : server.table("codes")) {
            if (c.getString("mail_or_phone").equals(to)) last = c;
        }
        assertNotNull("no code sent to " + to, last);
        return last;
    }

    private JSONObject user(String usernumber) throws Exception {
        for (JSONObject u : server.table("users")) {
            if (u.getString("usernumber").equals(usernumber)) return u;
        }
        throw new AssertionError("no user " + usernumber);
    }

    private Login submitLogin(String usernumber, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.editText_url, address());
        type(login, R.id.user_number, usernumber);
        type(login, R.id.editText_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    private static RegistCountByPhoneMumber registration() throws Exception {
        click(Robolectric.buildActivity(Login.class).setup().get(), R.id.btn_regist_count);
        return next(RegistCountByPhoneMumber.class);
    }

    private RegistCountByPhoneMumber phoneRegistration(String phone) throws Exception {
        RegistCountByPhoneMumber page = registration();
        type(page, R.id.et_ip_address, address());
        type(page, R.id.et_regist_phone, phone);
        click(page, R.id.btn_next_step);
        return page;
    }

    /** Types the code and the password on a code page and sends them. */
    private static void submitCode(Activity page, String code, String password) {
        type(page, R.id.et_identify_code, code);
        type(page, R.id.et_password, password);
        click(page, R.id.btn_done);
    }

    @Test
    public void registerByPhoneThenTheAccountIsAskedForARole() throws Exception {
        phoneRegistration("13912345678");
        SetPasswordAndInputIdentifyCodePhone page = codePage(SetPasswordAndInputIdentifyCodePhone.class);
        submitCode(page, sent("13912345678").getString("code"), "secret1");
        waitUntil(toastShown("注册成功"));
        next(Login.class);
        submitLogin("13912345678", "secret1");
        UserBindRoles roles = next(UserBindRoles.class);
        assertEquals("13912345678", roles.getIntent().getStringExtra("account"));
    }

    @Test
    public void registerByEmailWithTheResentCode() throws Exception {
        click(registration(), R.id.btn_email_regist);
        RegistCountByEmail registration = next(RegistCountByEmail.class);
        type(registration, R.id.et_ip_address, address());
        type(registration, R.id.et_regist_email, "new@school.example");
        click(registration, R.id.btn_next_step);
        SetPasswordAndInputIdentifyCodeEmail page = codePage(SetPasswordAndInputIdentifyCodeEmail.class);
        String first = sent("new@school.example").getString("name_string");
        ((TimeEmailUtils) field(page.getClass(), "timeUtils").get(page)).time = 1;   // the countdown runs out
        final View resend = page.findViewById(R.id.tv_send_identify_code_1);
        waitUntil(() -> resend.isEnabled());
        click(page, R.id.tv_send_identify_code_1);
        waitUntil(() -> !first.equals(Const.getEmailIdentify(page)));
        submitCode(page, sent("new@school.example").getString("code"), "secret1");
        waitUntil(toastShown("注册成功"));
        next(Login.class);
        assertEquals("new@school.example", user("new@school.example").getString("email"));
    }

    @Test
    public void registrationRefusesATakenNumberAndAWrongCode() throws Exception {
        phoneRegistration("13800000004");
        waitUntil(toastShown("该账号已被注册"));
        phoneRegistration("13912345678");
        SetPasswordAndInputIdentifyCodePhone page = codePage(SetPasswordAndInputIdentifyCodePhone.class);
        submitCode(page, sent("13912345678").getString("code") + "0", "secret1");
        waitUntil(toastShown("验证码错误"));
        assertEquals(10, server.table("users").size());
    }

    @Test
    public void screensNameHarmlessMistakes() throws Exception {
        phoneRegistration("");
        waitUntil(toastShown("请输入手机号码"));
        phoneRegistration("13912345678");
        SetPasswordAndInputIdentifyCodePhone page = codePage(SetPasswordAndInputIdentifyCodePhone.class);
        submitCode(page, sent("13912345678").getString("code"), "12345");
        waitUntil(toastShown("密码不能小于6个字符"));
    }

    @Test
    public void recoverAPasswordAndLogInWithTheNewOne() throws Exception {
        click(Robolectric.buildActivity(Login.class).setup().get(), R.id.btn_forget_password);
        GetBackPassword recovery = next(GetBackPassword.class);
        type(recovery, R.id.et_ip_address, address());
        type(recovery, R.id.et_get_back_password_by_email_or_phone, "13800000004");
        click(recovery, R.id.btn_next_step);
        SetNewPassword page = next(SetNewPassword.class);
        submitCode(page, sent("13800000004").getString("code"), "newpass");
        waitUntil(toastShown("重置密码成功"));
        next(Login.class);
        login("student01", "newpass");
    }

    @Test
    public void recoveryRefusesAnUnknownNumberAndAWrongCode() throws Exception {
        GetBackPassword recovery = Robolectric.buildActivity(GetBackPassword.class).setup().get();
        type(recovery, R.id.et_ip_address, address());
        type(recovery, R.id.et_get_back_password_by_email_or_phone, "13912345678");
        click(recovery, R.id.btn_next_step);
        waitUntil(toastShown("该手机号未注册"));
        type(recovery, R.id.et_get_back_password_by_email_or_phone, "13800000004");
        click(recovery, R.id.btn_next_step);
        SetNewPassword page = next(SetNewPassword.class);
        submitCode(page, sent("13800000004").getString("code") + "0", "newpass");
        waitUntil(toastShown("验证码错误"));
        assertEquals("123456", user("student01").getString("password"));
    }

    @Test
    public void aStudentRoleIsBoundAndTheNextLoginEntersTheApp() throws Exception {
        submitLogin("newuser01", "123456");
        click(next(UserBindRoles.class), R.id.tv_save_roles);
        next(Login.class);
        login("newuser01", "123456");
        assertEquals("4", user("newuser01").getString("roleids"));
    }

    @Test
    public void aTeacherRoleGoesToReviewAndLoginThenShowsTheReview() throws Exception {
        submitLogin("newuser01", "123456");
        UserBindRoles roles = next(UserBindRoles.class);
        roles.findViewById(R.id.rb_teacher).performClick();
        click(roles, R.id.tv_save_roles);
        clickText(ShadowDialog.getLatestDialog(), "现在绑定");
        next(AccountInReview.class);
        submitLogin("newuser01", "123456");
        next(AccountInReview.class);
    }

    @Test
    public void loginNamesAnUnknownAndADisabledAccount() throws Exception {
        submitLogin("nobody01", "123456");
        waitUntil(toastShown("该账号不存在"));
        submitLogin("banned01", "123456");
        waitUntil(toastShown("该账号已被禁用"));
    }

    @Test
    public void theRegistrationPageOpensTheAgreement() throws Exception {
        click(registration(), R.id.tv_regist_itc_ip);
        ItcUserIP agreement = next(ItcUserIP.class);
        click(agreement, R.id.ib_back);
        assertTrue(agreement.isFinishing());
    }
}
