/*
 * Drives the account screens from start to finish under Robolectric. Each test starts from the
 * activity or me-tab control a user would use, types and taps through the screens, and checks
 * toasts, started intents, saved preferences and the server object's account records. Helpers such
 * as start, click, type, toast, nextStarted, settle, pref, loginAs and server come from
 * AppTestBase. Some tests change process-wide state, namely the api.base system property and
 * UpdatePwdActivity.passwordChanged, and set it back before they end.
 */
package com.obvenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.beans.credit.rating.CreditIcons;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.me.MeFragment;
import com.obvenix.credit.me.activity.UpdatePwdActivity;
import com.obvenix.credit.me.user.ForgetPasswordActivity;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.me.user.RegisterActivity;
import com.obvenix.credit.me.user.RegisterAuthCodeActivity;
import com.obvenix.credit.me.user.SetNewPasswordActivity;
import com.obvenix.credit.me.user.info.PerfectInfoActivity;
import com.obvenix.credit.me.user.info.SelectHeadPortraitDialog;
import com.obvenix.credit.me.user.info.UserInfoActivity;
import com.obvenix.credit.server.StandInServer;
import com.obvenix.credit.webview.WebViewActivity;
import com.obvenix.credit.widget.dialog.DialogCodeOverrun;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The account jobs of the me tab, each driven from where the user starts it. */
public class AccountJobsTest extends AppTestBase {

    /**
     * The activity window's root view, from which every findViewById in these tests starts.
     */
    private static View v(Activity a) {
        return a.getWindow().getDecorView();
    }


    /**
     * Class name of the intent nextStarted returns; if that intent is null or carries no
     * component, the call throws.
     */
    private static String started(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    /**
     * Looks the me tab up by MeFragment.TAG on every call, so assertions always see the fragment's
     * current view.
     */
    private static View me(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(MeFragment.TAG).getView();
    }

    /** Taps the send control each time its countdown has ended, until the server's daily limit. */
    private static void resendUntilOverrun(AppCompatActivity a) {
        // Each round first checks that the control is disabled, so the caller must already have
        // sent one code; 61 seconds of main-looper time are then let pass before the next tap.
        for (int i = 0; i < StandInServer.SEND_LIMIT; i++) {
            assertFalse(v(a).findViewById(R.id.tv_get_auth_code).isEnabled());
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            click(v(a), R.id.tv_get_auth_code);
        }
        // After SEND_LIMIT further sends, the screen must be showing the overrun dialog fragment.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(DialogCodeOverrun.TAG));
    }

    /** The server's answer to a request sent aside from the screens. */
    private static String reply(HttpRequest request) {
        // A one-slot array lets the anonymous callback hand back the body; it is read after settle
        // and stays null if onSuccess never ran.
        final String[] reply = new String[1];
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }
        });
        settle();
        return reply[0];
    }

    @Test
    public void loginFromMeTabWithAccountOrPhone() throws Exception {
        // Seeds a saved login with head 1 and an empty password, so the login screen opens with
        // that name and head but a disabled button.
        LoginActivity.saveLoginInfo("alice01", "", 1);
        MainActivity main = startMain(3);
        click(me(main), R.id.not_login_view);
        LoginActivity login = start(LoginActivity.class, nextStarted(main));
        View v = v(login);
        assertEquals("alice01", text(v, R.id.et_username));
        assertEquals(CreditIcons.allIcons[1], image(v, R.id.iv_head_portrait));
        assertFalse(v.findViewById(R.id.btn_login).isEnabled());
        // The eye toggle is hidden while the password field is empty.
        assertEquals(View.GONE, v.findViewById(R.id.image_eye).getVisibility());

        type(v, R.id.et_username, "bob2020");
        type(v, R.id.et_password, "wrong123");
        // Typing a different user name switches the head back to default icon 0.
        assertEquals(CreditIcons.allIcons[0], image(v, R.id.iv_head_portrait));
        assertTrue(v.findViewById(R.id.btn_login).isEnabled());
        EditText password = v.findViewById(R.id.et_password);
        // Each tap on the eye flips the password field between plain and masked text.
        click(v, R.id.image_eye);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(v, R.id.image_eye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A wrong password keeps the screen open and leaves the token empty.
        click(v, R.id.btn_login);
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertEquals("", UserManager.getInstance().getToken());

        // This login uses a phone number, yet the account name comes back from the server, while
        // loginInfo keeps what was typed.
        type(v, R.id.et_username, "13800001234");
        type(v, R.id.et_password, "abc12345");
        click(v, R.id.btn_login);
        assertFalse(UserManager.getInstance().getToken().isEmpty());
        assertEquals("alice01", UserManager.getInstance().getUserInfo().getAccount());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertTrue(pref("userInfo").contains("\"account\":\"alice01\""));
        assertEquals("13800001234", LoginActivity.loadLoginInfo().getAccount());
        assertEquals("abc12345", LoginActivity.loadLoginInfo().getPassword());
        assertFalse(pref("loginInfo").contains("abc12345")); // kept sealed by the key store
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Login returns to MainActivity at position 3, the position the test opened it with.
        assertEquals(3, next.getIntExtra("checkedPosition", -1));
        assertTrue(login.isFinishing());
        // the login event reached the me tab, which now shows the user
        assertEquals(View.VISIBLE, me(main).findViewById(R.id.has_login_layout).getVisibility());
        assertEquals("张三", text(me(main), R.id.tv_name));
    }

    @Test
    public void registerInTwoSteps() {
        LoginActivity login = start(LoginActivity.class);
        assertEquals(CreditIcons.allIcons[0], image(v(login), R.id.iv_head_portrait)); // no saved login: the default head
        click(v(login), R.id.register_view);
        RegisterActivity register = start(RegisterActivity.class, nextStarted(login));
        View v = v(register);
        type(v, R.id.et_username, "carol01");
        // A ten-digit phone keeps next step disabled; the eleven-digit one enables it.
        type(v, R.id.et_telephone, "1370000999");
        click(v, R.id.cb_agreement);
        assertFalse(v.findViewById(R.id.btn_next_step).isEnabled());
        type(v, R.id.et_telephone, "13700009999");
        assertTrue(v.findViewById(R.id.btn_next_step).isEnabled());
        // Tapping the agreement text opens WebViewActivity.
        click(v, R.id.tv_agreement);
        assertEquals(WebViewActivity.class.getName(), started(register));

        // A taken name and a taken phone are each refused with a toast, and no second step starts.
        type(v, R.id.et_username, "bob2020");
        click(v, R.id.btn_next_step);
        assertEquals("该用户名已被注册", toast());
        type(v, R.id.et_username, "carol01");
        type(v, R.id.et_telephone, "13900005678");
        click(v, R.id.btn_next_step);
        assertEquals("该手机号已被注册", toast());
        assertNull(nextStarted(register));
        type(v, R.id.et_telephone, "13700009999");
        click(v, R.id.btn_next_step);

        RegisterAuthCodeActivity step2 = start(RegisterAuthCodeActivity.class, nextStarted(register));
        View w = v(step2);
        assertEquals("13700009999", text(w, R.id.tv_telephone));
        // Opening the second step has already sent a code, so the send control starts disabled, as
        // resendUntilOverrun requires.
        assertNotNull(server.lastSmsCode("13700009999"));
        resendUntilOverrun(step2);

        // The latest code the server issued is still accepted after the overrun dialog.
        type(w, R.id.et_auth_code, server.lastSmsCode("13700009999"));
        // A letters-only password fails the same rule accountRules checks.
        type(w, R.id.et_password, "abcdefgh");
        click(w, R.id.btn_complete_register);
        assertEquals("密码应由6~16位字母、数字或符号两种或三种组成", toast());
        type(w, R.id.et_password, "pass1234");
        click(w, R.id.btn_complete_register);
        assertEquals("pass1234", server.account("carol01").password);
        // Registration stores the phone but never the password in preferences, and logs the user
        // in directly.
        assertTrue(pref("registerInfo").contains("13700009999"));
        assertFalse(pref("registerInfo").contains("pass1234"));
        assertFalse(pref("loginInfo").contains("pass1234"));
        assertFalse(UserManager.getInstance().getToken().isEmpty());
        assertEquals("carol01", LoginActivity.loadLoginInfo().getAccount());
        Intent next = nextStarted(step2);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("checkedPosition", -1));
    }

    @Test
    public void forgotPasswordThenLoginWithThePhone() {
        loginAs("bob2020", "abc12345");
        LoginActivity login = start(LoginActivity.class);
        click(v(login), R.id.forget_password_view);
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, nextStarted(login));
        View v = v(forget);
        // After loginAs, the forgotten-password screen opens with the account's phone already
        // filled in.
        assertEquals("13900005678", text(v, R.id.et_telephone));

        type(v, R.id.et_telephone, "13700009999");
        click(v, R.id.tv_get_auth_code);
        // An unregistered phone is refused and the send control stays enabled for another try.
        assertEquals("该手机号未注册", toast());
        assertTrue(v.findViewById(R.id.tv_get_auth_code).isEnabled());

        type(v, R.id.et_telephone, "13900005678");
        // This first send starts the countdown that resendUntilOverrun expects.
        click(v, R.id.tv_get_auth_code);
        resendUntilOverrun(forget);
        // Next step stays disabled until a code is typed.
        assertFalse(v.findViewById(R.id.btn_next_step).isEnabled());
        type(v, R.id.et_auth_code, server.lastSmsCode("13900005678"));
        click(v, R.id.btn_next_step);

        SetNewPasswordActivity set = start(SetNewPasswordActivity.class, nextStarted(forget));
        type(v(set), R.id.et_password, "newpass99");
        click(v(set), R.id.btn_sure);
        assertEquals("新密码设置成功", toast());
        Intent toLogin = nextStarted(set);
        // Setting a new password returns to login with CLEAR_TOP, and that screen is prefilled
        // with the phone and the new password.
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        LoginActivity again = start(LoginActivity.class, toLogin);
        assertEquals("13900005678", text(v(again), R.id.et_username));
        assertEquals("newpass99", text(v(again), R.id.et_password));
        // Logging in with the phone still resolves to the account name.
        click(v(again), R.id.btn_login);
        assertTrue(again.isFinishing());
        assertEquals("newpass99", LoginActivity.loadLoginInfo().getPassword());
        assertEquals("bob2020", UserManager.getInstance().getUserInfo().getAccount());
    }

    @Test
    public void changePasswordFromMeTab() throws Exception {
        loginAs("alice01", "abc12345");
        MainActivity main = startMain(3);
        click(me(main), R.id.layout_change_password);
        UpdatePwdActivity update = start(UpdatePwdActivity.class, nextStarted(main));
        View v = v(update);
        // Submit stays disabled until both fields have text; the seven-letter new password is then
        // refused for its format.
        assertFalse(v.findViewById(R.id.submit_btn).isEnabled());
        type(v, R.id.old_pwd_et, "abc12345");
        type(v, R.id.new_pwd_et, "newpass");
        assertTrue(v.findViewById(R.id.submit_btn).isEnabled());
        click(v, R.id.submit_btn);
        assertEquals("新密码格式不正确", toast());

        // A wrong old password is refused and the screen stays open.
        type(v, R.id.old_pwd_et, "wrong123");
        type(v, R.id.new_pwd_et, "newpass99");
        click(v, R.id.submit_btn);
        assertEquals("原密码错误", toast());
        assertFalse(update.isFinishing());

        type(v, R.id.old_pwd_et, "abc12345");
        click(v, R.id.submit_btn);
        assertEquals("密码修改成功", toast());
        assertEquals("newpass99", server.account("alice01").password);
        // After a change, the saved password is cleared and the user is sent to log in again.
        assertEquals("", LoginActivity.loadLoginInfo().getPassword());
        assertEquals(LoginActivity.class.getName(), started(update));
        assertTrue(update.isFinishing());
        // The static flag is reset so the change does not carry into other tests.
        UpdatePwdActivity.passwordChanged = false;
    }

    @Test
    public void userInfoLoadsAfterFailureAndChangesHead() throws Exception {
        loginAs("alice01", "abc12345");
        MainActivity main = startMain(3);
        click(me(main), R.id.has_login_layout);
        Intent open = nextStarted(main);
        // The API base is pointed at an unreachable address after the intent is taken, so the
        // first load fails and shows the retry state.
        System.setProperty("api.base", "http://127.0.0.1:1/app");
        UserInfoActivity info = start(UserInfoActivity.class, open);
        View v = v(info);
        assertTrue(texts(v).contains("加载失败，请重试"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a retry reports the missing connection instead of a load
        // failure.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(v, R.id.state_retry);
        assertTrue(texts(v).contains("网络不可用，请检查网络设置"));
        // Restoring the server's address lets the third attempt load the masked user details.
        System.setProperty("api.base", server.baseUrl());
        click(v, R.id.state_retry);
        assertEquals(View.VISIBLE, v.findViewById(R.id.id_content_view).getVisibility());
        assertEquals("alice01", text(v, R.id.tv_username));
        assertEquals("张三", text(v, R.id.tv_name));
        assertEquals("138****1234", text(v, R.id.tv_telephone));
        assertEquals("110101********8478", text(v, R.id.tv_cid));
        assertEquals("6222********0000009", text(v, R.id.tv_card));

        click(v, R.id.perfect_info_view);
        assertEquals(PerfectInfoActivity.class.getName(), started(info));

        int[] portraits = {R.id.iv_head_portrait1, R.id.iv_head_portrait2, R.id.iv_head_portrait3,
                R.id.iv_head_portrait4, R.id.iv_head_portrait5, R.id.iv_head_portrait6};
        click(v, R.id.head_portrait_view);
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager()
                .findFragmentByTag(SelectHeadPortraitDialog.TAG);
        View d = dialog.getView();
        // Portrait 0, the current head, shows its evenIcons image and the rest show oddIcons;
        // selecting one gives it the evenIcons image.
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 0 ? CreditIcons.evenIcons[0] : CreditIcons.oddIcons[i], image(d, portraits[i]));
        }
        // btn_none_like clears the choice and turns portrait 0 back to its oddIcons image.
        click(d, R.id.btn_none_like);
        assertEquals(CreditIcons.oddIcons[0], image(d, portraits[0]));
        click(d, portraits[2]);
        assertEquals(CreditIcons.evenIcons[2], image(d, portraits[2]));
        // portraits[2] is saved as head 3, the position plus one, and both the info screen and the
        // me tab switch to allIcons[3].
        click(d, R.id.btn_sure);
        assertEquals(3, server.account("alice01").head);
        assertEquals(CreditIcons.allIcons[3], image(v, R.id.iv_head_portrait));
        assertEquals(CreditIcons.allIcons[3], image(me(main), R.id.iv_head_portrait));
        assertEquals(3, LoginActivity.loadLoginInfo().getHead());
        assertFalse(dialog.isAdded());

        // the session ends on the server meanwhile: the change is refused
        reply(ServiceApi.logout());
        // The dialog is looked up again because a new instance is shown; a refused change leaves
        // the server's head at 3.
        click(v, R.id.head_portrait_view);
        d = ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag(SelectHeadPortraitDialog.TAG)).getView();
        click(d, portraits[4]);
        click(d, R.id.btn_sure);
        assertEquals("头像设置失败！", toast());
        assertEquals(3, server.account("alice01").head);

        // opened again with the session gone: login is offered, and with no info the tap does nothing
        UserInfoActivity again = start(UserInfoActivity.class, open);
        click(v(again), R.id.perfect_info_view);
        // Every intent started from the reopened screen must carry the LoginActivity action; the
        // loop ends once nextStarted returns null.
        for (Intent next = nextStarted(again); next != null; next = nextStarted(again)) {
            assertEquals("com.obvenix.credit.me.user.LoginActivity", next.getAction());
        }
    }

    @Test
    public void logoutFromUserInfo() throws Exception {
        loginAs("bob2020", "abc12345");
        String token = UserManager.getInstance().getToken();
        MainActivity main = startMain(3);
        click(me(main), R.id.has_login_layout);
        UserInfoActivity info = start(UserInfoActivity.class, nextStarted(main));
        View v = v(info);
        click(v, R.id.perfect_info_view);
        // For this account, the tap shows the fragment tagged GoToAuthFourDimeDialog.
        assertNotNull(info.getSupportFragmentManager().findFragmentByTag("GoToAuthFourDimeDialog"));

        click(v, R.id.btn_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("", UserManager.getInstance().getToken());
        assertTrue(info.isFinishing());
        assertEquals(View.VISIBLE, me(main).findViewById(R.id.not_login_view).getVisibility());
        // Logout keeps the saved account name but clears the saved password.
        assertEquals("bob2020", LoginActivity.loadLoginInfo().getAccount());
        assertEquals("", LoginActivity.loadLoginInfo().getPassword());
        // With the old token put back, a basic-info request must get a reply containing "1004".
        UserManager.getInstance().setToken(token);
        assertTrue(reply(ServiceApi.getBasicInfo()).contains("\"1004\""));
    }

    @Test
    public void accountRules() {
        // Sample names of 6 to 16 characters pass; a leading digit or underscore, a hyphen,
        // non-Latin letters, and lengths 4 or 17 all fail.
        for (String name : new String[] {"carol01", "a_2345", "Abcdefghij123456"}) {
            assertTrue(name, ValidateUtils.isUsername(name));
        }
        for (String name : new String[] {"", "1carol", "_carol", "abcd", "Abcdefghij1234567", "carol-1", "卡罗尔abc"}) {
            assertFalse(name, ValidateUtils.isUsername(name));
        }
        // Eleven digits starting 13 or 19 pass; a 12 prefix, 10 or 12 digits, a letter or a
        // country code fail.
        assertTrue(ValidateUtils.isValidPhone("13800001234"));
        assertTrue(ValidateUtils.isValidPhone("19912345678"));
        for (String phone : new String[] {"", "12800001234", "1380000123", "138000012345", "1380000123a", "+8613800001234"}) {
            assertFalse(phone, ValidateUtils.isValidPhone(phone));
        }
        // Passwords of 6 to 16 characters mixing at least two of letters, digits and symbols pass;
        // one kind only, a space, 17 characters or non-Latin text fail.
        for (String pw : new String[] {"abc123", "abc!@#", "123$%^", "Abcdefghij12345!"}) {
            assertTrue(pw, ValidateUtils.isValidPassword(pw));
        }
        for (String pw : new String[] {"", "ab12", "12345678", "abcdefgh", "!@#$%^&*", "abc 1234", "abc12345678901234", "密码abc123"}) {
            assertFalse(pw, ValidateUtils.isValidPassword(pw));
        }
        // SMS codes of 4 to 6 digits pass; other lengths, letters or a leading space fail.
        for (String code : new String[] {"1234", "123456"}) {
            assertTrue(code, ValidateUtils.isValidSmsCode(code));
        }
        for (String code : new String[] {"", "123", "1234567", "12a4", " 1234"}) {
            assertFalse(code, ValidateUtils.isValidSmsCode(code));
        }
    }
}
