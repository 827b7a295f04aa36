/*
 * Robolectric tests for the credit-authentication flow: the credit tab's gate, the four-dimension
 * form with its SMS step, the overview screen, and the three-dimension, education and judicial
 * screens. They also cover sharing and the ID-number and bank-card rules. Two server accounts are
 * used: one that has not passed four-dimension authentication and one that has. To change what a
 * screen shows, tests edit the server Account's fields and then post a BooleanFlag on the default
 * EventBus, which makes an open overview reload. As in the other tests, each next screen is
 * started from the Intent the previous one recorded.
 */
package com.obvenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.beans.credit.rating.CreditIcons;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.credit.authentication.AuthEduActivity;
import com.obvenix.credit.credit.authentication.AuthEduInfoActivity;
import com.obvenix.credit.credit.authentication.AuthFourDimeActivity;
import com.obvenix.credit.credit.authentication.AuthJudiActivity;
import com.obvenix.credit.credit.authentication.AuthJudiInfoActivity;
import com.obvenix.credit.credit.authentication.AuthThreeDimeActivity;
import com.obvenix.credit.credit.authentication.CreditAuthActivity;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.server.Account;
import com.tencent.tauth.Tencent;

import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class CreditAuthJobsTest extends AppTestBase {

    /**
     * Formatted with the overview rows' own prefix, so it can be compared with a row's date text
     * as a whole.
     */
    private static final String TODAY = new SimpleDateFormat("认证时间：yyyy年MM月dd日", Locale.getDefault()).format(new Date());

    @Test
    public void gateSendsToLoginAsksFirstOrOpensTheTarget() throws Exception {
        MainActivity main = startMain(0);
        // Logged out, the gate sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), gate(main, false).getComponent().getClassName());

        loginAs("bob2020", "abc12345");
        // This account has not passed four-dimension authentication, so the gate first asks in a
        // dialog and, once that is confirmed, opens the four-dimension form.
        Intent form = gate(main, true);
        assertEquals(AuthFourDimeActivity.class.getName(), form.getComponent().getClassName());
        // The action extra names the overview, and the phone extra carries the account's number
        // into the form.
        assertEquals(main.getString(R.string.CreditAuthActivity), form.getStringExtra("action"));
        assertEquals("13900005678", form.getStringExtra("phone"));

        loginAs("alice01", "abc12345");
        // An account that has passed is sent straight to the overview, with no dialog.
        assertOpens(CreditAuthActivity.class, gate(main, false));
    }

    @Test
    public void fourDimensionFormRefusesAWrongCardThenAuthenticatesWithTheSmsCode() throws Exception {
        loginAs("bob2020", "abc12345");
        // Registered on the new default bus, it counts the BooleanFlag events the form posts.
        Events events = new Events();
        EventBus.getDefault().register(events);
        AuthFourDimeActivity form = start(AuthFourDimeActivity.class, gate(startMain(0), true));
        View v = form.getWindow().getDecorView();
        assertEquals("13900005678", text(v, R.id.et_phone));
        fill(v, "310104198506120036", "6228480010000000017");
        // With this ID number and card, the submit button stays disabled.
        assertFalse(v.findViewById(R.id.button).isEnabled());
        type(v, R.id.et_cid, "310104198506120035");
        click(v, R.id.button);
        ShadowLooper.idleMainLooper();
        // The failure dialog is added as a fragment, so it is looked up by its tag after the
        // looper has run.
        DialogFragment failure = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DialogAuthFailure");
        assertTrue(text(failure.getView(), R.id.message_view).contains("不一致"));
        assertEquals(View.VISIBLE, failure.getView().findViewById(R.id.btn_cancel).getVisibility());
        // The failed attempt used up one of the account's remaining four-dimension attempts on the
        // server.
        assertEquals(2, server.account("bob2020").fourLimit);
        click(failure.getView(), R.id.btn_auth_again);
        assertFalse(form.isFinishing());

        fill(v, "310104198506120035", "6228480010000000009");
        click(v, R.id.button);
        // Data the server accepts brings up the SMS-code step, and submit stays disabled until a
        // code has been typed.
        assertEquals(View.VISIBLE, v.findViewById(R.id.sms_code_container).getVisibility());
        assertFalse(v.findViewById(R.id.button).isEnabled());
        click(v, R.id.tv_get_auth_code);
        assertEquals("2", server.lastRequest("/score/sendSMS").get("type"));
        // The code typed is the one the server recorded as sent to that phone.
        type(v, R.id.et_auth_code, server.lastSmsCode("13900005678"));
        click(v, R.id.button);

        assertEquals(Account.SUCCESS, server.account("bob2020").fourState);
        assertTrue(UserManager.getInstance().isLoggedIn());
        // The saved user info now carries the new state, so a later restore sees the account as
        // authenticated.
        assertTrue(pref("userInfo").contains("\"state\":2"));
        // Exactly one BooleanFlag is posted on success.
        assertEquals(1, events.flags);
        assertOpens(CreditAuthActivity.class, nextStarted(form));
        assertTrue(form.isFinishing());
    }

    @Test
    public void sixthSmsCodeOfTheDayShowsTheOverrunDialog() throws Exception {
        loginAs("bob2020", "abc12345");
        // Started directly, without the gate's extras.
        AuthFourDimeActivity form = start(AuthFourDimeActivity.class); // as the page's bridge opens it
        View v = form.getWindow().getDecorView();
        fill(v, "310104198506120035", "6228480010000000009");
        click(v, R.id.button);
        // Six sends; between taps the looper's clock moves on 61 seconds, so each tap comes after
        // the previous send's wait.
        for (int i = 0; i < 6; i++) {
            click(v, R.id.tv_get_auth_code);
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        }
        // The sixth send of the day brings up the over-limit dialog instead of sending a code.
        assertNotNull(form.getSupportFragmentManager().findFragmentByTag("DialogCodeOverrun"));
    }

    @Test
    public void overviewShowsTheUserAndRowsOpensScreensReloadsAndRetries() throws Exception {
        CreditAuthActivity auth = overview();
        View v = auth.getWindow().getDecorView();
        assertEquals("张三", text(v, R.id.tv_name));
        // The ID number is shown masked.
        assertEquals("110101********8478", text(v, R.id.tv_cid));
        assertEquals("信息不足，暂无法评分", text(v, R.id.tv_score));
        // Without enough data for a score, the score field holds a text and the credit label is
        // hidden.
        assertEquals(View.GONE, v.findViewById(R.id.tv_credit).getVisibility());
        assertEquals(CreditIcons.allIcons[1], image(v, R.id.iv_head_portrait));
        // Container rows in order: 0 identity, 1 three-dimension, 2 four-dimension.
        assertEquals(Arrays.asList("身份认证", TODAY, "姓名：张三\n身份证：110101********8478"), texts(row(auth, R.id.container_multidimensional, 0)));
        assertEquals(Arrays.asList("四维认证", TODAY, "姓名：张三\n身份证：110101********8478\n手机号：138****1234\n银行卡：6222********0000009"),
                texts(row(auth, R.id.container_multidimensional, 2)));

        row(auth, R.id.container_multidimensional, 1).performClick();
        Intent three = nextStarted(auth);
        assertEquals(AuthThreeDimeActivity.class.getName(), three.getComponent().getClassName());
        // The three-dimension form is told how many attempts remain.
        assertEquals(3, three.getIntExtra("limitCount", 0));
        row(auth, R.id.container_education, 0).performClick();
        assertEquals(AuthEduActivity.class.getName(), nextStarted(auth).getComponent().getClassName());
        row(auth, R.id.container_judiciary, 0).performClick();
        // The judicial screen receives the unmasked ID number.
        assertEquals("110101199003078478", nextStarted(auth).getStringExtra("cid"));

        Account alice = server.account("alice01");
        // A judicial success with two records on the server changes the score once the overview
        // reloads.
        alice.judState = Account.SUCCESS;
        alice.judCount = 2;
        // The posted BooleanFlag is what makes the open overview reload.
        EventBus.getDefault().post(new BooleanFlag(false));
        settle();
        assertTrue(Integer.parseInt(text(v, R.id.tv_score)) > 300);
        assertTrue(v.findViewById(R.id.tv_credit).isShown() && text(v, R.id.tv_credit).length() > 0);
        assertEquals("您有2条失信行为\t&", text(row(auth, R.id.container_judiciary, 0), R.id.info_view));

        String base = System.getProperty("api.base");
        // With no server at this base, the reload fails and the content is replaced by the error
        // state.
        System.setProperty("api.base", "http://127.0.0.1:1/app");
        EventBus.getDefault().post(new BooleanFlag(false));
        settle();
        assertEquals(View.GONE, v.findViewById(R.id.id_content_view).getVisibility());
        assertEquals(auth.getString(R.string.state_error), text(v, R.id.state_text));
        // Removing the network makes the retry show the no-network text instead of the error.
        shadowOf((ConnectivityManager) auth.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(v, R.id.state_retry);
        assertEquals(auth.getString(R.string.state_no_network), text(v, R.id.state_text));
        System.setProperty("api.base", base);
        // With the base restored, the retry brings the content back.
        click(v, R.id.state_retry);
        assertEquals(View.VISIBLE, v.findViewById(R.id.id_content_view).getVisibility());
    }

    @Test
    public void overviewRowStates() throws Exception {
        Account alice = server.account("alice01");
        // A failed three-dimension attempt with two tries left, an education check with two fields
        // that have no result, and a judicial success with no count set.
        alice.threeState = Account.FAILURE;
        alice.threeLimit = 2;
        alice.eduState = Account.NO_RESULT;
        alice.eduNoResult.add("学历");
        alice.eduNoResult.add("毕业时间");
        alice.judState = Account.SUCCESS;
        CreditAuthActivity auth = overview();
        View identity = row(auth, R.id.container_multidimensional, 0);
        assertEquals(R.drawable.ic_auth_success, image(identity, R.id.result_view));
        assertEquals(View.GONE, identity.findViewById(R.id.re_auth_view).getVisibility());
        View three = row(auth, R.id.container_multidimensional, 1);
        // The failed row's share checkbox is hidden but keeps its space.
        assertEquals(View.INVISIBLE, three.findViewById(R.id.check_view).getVisibility());
        assertEquals(R.drawable.ic_auth_failure, image(three, R.id.result_view));
        // The re-auth button shows the number of tries left.
        assertEquals("重新认证（剩余2次）", text(three, R.id.re_auth_view));
        View edu = row(auth, R.id.container_education, 0);
        assertEquals(View.VISIBLE, edu.findViewById(R.id.check_view).getVisibility());
        // Fields with no result are joined with 、 inside the message.
        assertEquals("您的学历、毕业时间没有查询结果\t&", text(edu, R.id.info_view));
        assertEquals(View.GONE, edu.findViewById(R.id.re_auth_view).getVisibility());
        View jud = row(auth, R.id.container_judiciary, 0);
        assertEquals("未查到失信记录", text(jud, R.id.info_view));
        assertEquals(R.drawable.ic_auth_judiciary_success, image(jud, R.id.result_view));
        assertEquals("[1, 0, 3, 4, 5]", Arrays.toString(CreditAuthActivity.checkedItems));

        // With no tries left, the re-auth button is hidden but keeps its space, and it can't be
        // tapped.
        alice.threeLimit = 0;
        // Any count of judicial records switches the row to the failure icon.
        alice.judCount = 1;
        EventBus.getDefault().post(new BooleanFlag(false));
        settle();
        three = row(auth, R.id.container_multidimensional, 1);
        assertEquals(View.INVISIBLE, three.findViewById(R.id.re_auth_view).getVisibility());
        assertFalse(three.findViewById(R.id.re_auth_view).isEnabled());
        assertEquals(R.drawable.ic_auth_judiciary_failure, image(row(auth, R.id.container_judiciary, 0), R.id.result_view));
    }

    @Test
    public void threeDimensionRefusesAWrongPhoneThenPassesFromTheReAuthButton() throws Exception {
        CreditAuthActivity auth = overview();
        row(auth, R.id.container_multidimensional, 1).performClick();
        AuthThreeDimeActivity form = start(AuthThreeDimeActivity.class, nextStarted(auth));
        View v = form.getWindow().getDecorView();
        assertEquals("张三", text(v, R.id.et_name));
        // The ID number comes from the account and can't be edited.
        assertFalse(v.findViewById(R.id.et_cid).isEnabled());
        type(v, R.id.et_phone, "1380000999");
        // A ten-digit phone keeps the auth button disabled.
        assertFalse(v.findViewById(R.id.btn_auth).isEnabled());
        type(v, R.id.et_phone, "13800009999");
        click(v, R.id.btn_auth);
        // A phone that doesn't match is refused, and the button text then shows two free tries
        // left.
        assertEquals("立即认证（您还有2次免费认证的机会）", text(v, R.id.btn_auth));
        assertTrue(form.isFinishing());

        View three = row(auth, R.id.container_multidimensional, 1);
        // The overview row now shows the phone just tried, masked.
        assertEquals("姓名：张三\n身份证：110101********8478\n手机号：138****9999", text(three, R.id.info_view));
        // The row's re-auth button opens the same form again.
        three.findViewById(R.id.re_auth_view).performClick();
        form = start(AuthThreeDimeActivity.class, nextStarted(auth));
        v = form.getWindow().getDecorView();
        type(v, R.id.et_phone, "13800001234");
        click(v, R.id.btn_auth);
        assertTrue(form.isFinishing());
        // With the account's phone the check passes, and the row switches to the success icon.
        assertEquals(R.drawable.ic_auth_success, image(row(auth, R.id.container_multidimensional, 1), R.id.result_view));
    }

    @Test
    public void educationChecksTheYearsComparesAndOffersToAuthenticateAgain() throws Exception {
        CreditAuthActivity auth = overview();
        row(auth, R.id.container_education, 0).performClick();
        AuthEduActivity form = start(AuthEduActivity.class, nextStarted(auth));
        View v = form.getWindow().getDecorView();
        assertEquals("张三", text(v, R.id.et_name));
        type(v, R.id.et_college, "北京大学");
        type(v, R.id.et_major, "经济学");
        click(v, R.id.tv_degree);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        pickYear(v, R.id.tv_enrollment, 2012);
        // Graduation before enrollment is allowed in the picker and is refused only on submit,
        // with a toast.
        pickYear(v, R.id.tv_graduation, 2008);
        assertEquals("2008年", text(v, R.id.tv_graduation));
        click(v, R.id.btn_auth);
        assertEquals(form.getString(R.string.toast_time_order), toast());
        pickYear(v, R.id.tv_enrollment, 2008);
        pickYear(v, R.id.tv_graduation, 2012);
        click(v, R.id.btn_auth);
        // The degree picked from the list is sent by its text, and the years without the 年 suffix.
        assertEquals("本科", server.lastRequest("/anti/eduInfo").get("degrees"));
        assertEquals("2008", server.lastRequest("/anti/eduInfo").get("enrollmentDate"));

        // The result screen replaces the form.
        AuthEduInfoActivity result = start(AuthEduInfoActivity.class, nextStarted(form));
        assertTrue(form.isFinishing());
        ListAdapter rows = ((ListView) result.findViewById(R.id.lv_auth_edu_info)).getAdapter();
        // Result rows by position: 1 is major and 3 is enrollment; a mismatch row gets the grey
        // icon.
        View major = rows.getView(1, null, null);
        assertEquals(Arrays.asList("专业：", "经济学", "不一致"), texts(major));
        assertEquals(R.drawable.ic_auth_edu_major_gray, image(major, R.id.icon_view));
        assertEquals(Arrays.asList("入学时间：", "2008年", "一致"), texts(rows.getView(3, null, null)));
        // The overview row's link text opens the result screen through a ClickableSpan on its
        // first character.
        TextView link = (TextView) row(auth, R.id.container_education, 0).findViewById(R.id.info_view);
        assertEquals("您有不一致的情况\t&\n", link.getText().toString());
        ((Spanned) link.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(link);
        assertEquals(AuthEduInfoActivity.class.getName(), nextStarted(auth).getComponent().getClassName());
        // The result screen's auth button reopens the form, filled with what was sent last.
        click(result.getWindow().getDecorView(), R.id.btn_auth);
        Intent again = nextStarted(result);
        form = start(AuthEduActivity.class, again);
        v = form.getWindow().getDecorView();
        assertEquals(Arrays.asList("北京大学", "经济学", "本科", "2008年", "2012年"), Arrays.asList(text(v, R.id.et_college),
                text(v, R.id.et_major), text(v, R.id.tv_degree), text(v, R.id.tv_enrollment), text(v, R.id.tv_graduation)));
        // The attempt used lowers the free count shown on the button.
        assertEquals("立即认证（您还有2次免费认证的机会）", text(v, R.id.btn_auth));
    }

    @Test
    public void educationWithoutARecordSaysSoAndShowsNoResultRows() throws Exception {
        Account bob = server.account("bob2020");
        // Gives this account a new identity with four-dimension passed, so the education check
        // runs for it.
        bob.name = "王五";
        bob.cid = "440305199201011234";
        bob.fourState = Account.SUCCESS;
        loginAs("bob2020", "abc12345");
        // The form is started with every field already in its extras, so submit can be tapped at
        // once.
        AuthEduActivity form = start(AuthEduActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthEduActivity.class)
                .putExtra("name", "王五").putExtra("cid", "440305199201011234").putExtra("limitCount", 3)
                .putExtra("college", "深圳大学").putExtra("major", "数学").putExtra("degree", "本科")
                .putExtra("enrollment", "2010年").putExtra("graduation", "2014年"));
        click(form.getWindow().getDecorView(), R.id.btn_auth);
        // The server has no record for this identity.
        assertEquals("没有查询结果", toast());
        AuthEduInfoActivity result = start(AuthEduInfoActivity.class, nextStarted(form));
        View v = result.getWindow().getDecorView();
        // The first result row's third text reports that nothing was found.
        assertEquals("没有查询到结果", texts(((ListView) v.findViewById(R.id.lv_auth_edu_info)).getAdapter().getView(0, null, null)).get(2));
        assertEquals(View.VISIBLE, v.findViewById(R.id.no_result_explain).getVisibility());
        // With no result, an explanation is shown and no re-auth button is offered.
        assertEquals(View.GONE, v.findViewById(R.id.btn_auth).getVisibility());
    }

    @Test
    public void judicialCountsCourtRecordsAndListsThem() throws Exception {
        CreditAuthActivity auth = overview();
        row(auth, R.id.container_judiciary, 0).performClick();
        AuthJudiActivity form = start(AuthJudiActivity.class, nextStarted(auth));
        click(form.getWindow().getDecorView(), R.id.btn_auth);
        // The server finds records, yet the check itself reports success.
        assertEquals("司法认证成功", toast());
        Intent next = nextStarted(form);
        // The next screen receives the number of records.
        assertEquals(2, next.getIntExtra("lostCreditCount", 0));
        // The overview row's info text opens the same list with the same count.
        row(auth, R.id.container_judiciary, 0).findViewById(R.id.info_view).performClick();
        assertEquals(2, nextStarted(auth).getIntExtra("lostCreditCount", 0));

        AuthJudiInfoActivity list = start(AuthJudiInfoActivity.class, next);
        ListView lv = (ListView) list.findViewById(R.id.lv_auth_judi_info);
        // Item 0 is a header that repeats the name, full ID number and record count.
        View header = lv.getAdapter().getView(0, null, lv);
        assertEquals(Arrays.asList("张三", "110101199003078478", "共有2条失信记录"), Arrays.asList(text(header, R.id.tv_name),
                text(header, R.id.tv_cid), text(header, R.id.tv_lost_credit)));
        // Header, the first record, and one more item.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("失信记录1", text(lv.getAdapter().getView(1, null, lv), R.id.title_view));
        click(list.getWindow().getDecorView(), R.id.tv_see_all);
        // The full list loads after a delay, so the clock is moved on two seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(3, lv.getAdapter().getCount());
        // After the load, the third item is the second record and the footer is gone.
        assertEquals(0, lv.getFooterViewsCount());
        assertEquals("失信记录2", text(lv.getAdapter().getView(2, null, lv), R.id.title_view));
    }

    @Test
    public void shareSendsTheCheckedRowsBySmsWeChatAndQq() throws Exception {
        CreditAuthActivity auth = overview();
        View v = auth.getWindow().getDecorView();
        assertTrue(v.findViewById(R.id.btn_share).isEnabled());
        row(auth, R.id.container_multidimensional, 0).findViewById(R.id.check_view).performClick();
        row(auth, R.id.container_multidimensional, 2).findViewById(R.id.check_view).performClick();
        // Unchecking rows 0 and 2 disables share, and checking row 2 again enables it.
        assertFalse(v.findViewById(R.id.btn_share).isEnabled());
        row(auth, R.id.container_multidimensional, 2).findViewById(R.id.check_view).performClick();
        assertTrue(v.findViewById(R.id.btn_share).isEnabled());

        // A share tap with the server down shows the failure toast and leaves no loading dialog.
        clickWithServerDown(v, R.id.btn_share);

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the chat app's package lets the share path treat it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        String url = null;
        for (int channel = 0; channel < 3; channel++) {
            click(v, R.id.btn_share);
            // The selection hasn't changed, so every tap sends the same contents.
            assertEquals("3", server.lastRequest("/share/addShare").get("contents"));
            // The expected link is the n-th one the server hands out for this account.
            url = "https://share.service.example/s/alice01-" + (channel + 1);
            GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_gv);
            assertEquals(auth.getResources().getStringArray(R.array.share_items)[channel],
                    text(grid.getAdapter().getView(channel, null, grid), R.id.icon_tv));
            grid.performItemClick(null, channel, channel);
            // Picking a channel closes the share dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            if (channel == 0) {
                Intent sms = nextStarted(auth);
                assertEquals("vnd.android-dir/mms-sms", sms.getType());
                assertEquals("张三邀请您查看TA的信用认证报告：" + url, sms.getStringExtra("sms_body"));
            } else if (channel == 1) {
                // The chat app is started through the application context, so its Intent is read
                // from the app's record.
                Intent weChatReq = nextStartedByApp();
                assertEquals("com.tencent.mm", weChatReq.getComponent().getPackageName());
                assertTrue(weChatReq.getExtras().toString().contains(url));
            }
        }
        // The third channel goes through the Tencent SDK, whose last shared bundle holds the final
        // link.
        assertEquals(url, Tencent.getLastShared().getString("targetUrl"));
    }

    @Test
    public void cidAndCardRulesAndCardSpacing() {
        // An 18-character number passes; changing its last character or dropping one fails, and a
        // lowercase x is accepted as the last character.
        assertTrue(ValidateUtils.isValidCid("110101199003078478"));
        assertTrue(ValidateUtils.isValidCid("440305199201011234"));
        assertFalse(ValidateUtils.isValidCid("110101199003078479"));
        assertFalse(ValidateUtils.isValidCid("11010119900307847"));
        assertTrue(ValidateUtils.isValidCid("11010519491231002x"));
        // Numbers of 16 and 19 digits pass; 15 or 20 digits fail, and so do spaces.
        assertTrue(ValidateUtils.isValidBankCard("6222021000000000"));
        assertTrue(ValidateUtils.isValidBankCard("6228480010000000009"));
        assertFalse(ValidateUtils.isValidBankCard("622202100000000"));
        assertFalse(ValidateUtils.isValidBankCard("62284800100000000091"));
        assertFalse(ValidateUtils.isValidBankCard("6222 0210 0000 0000"));

        View v = start(AuthFourDimeActivity.class).getWindow().getDecorView();
        EditText card = v.findViewById(R.id.et_card);
        // fill appends the card one digit at a time, and the field puts a space after each group
        // of four.
        fill(v, "110101199003078478", "6228480010000000009");
        assertEquals("6228 4800 1000 0000 009", text(v, R.id.et_card));
        // Deleting the last group also drops the trailing space: 23 characters become 19, not 20.
        card.getText().delete(card.length() - 3, card.length());
        assertEquals("6228 4800 1000 0000", text(v, R.id.et_card));
        card.getText().delete(card.length() - 1, card.length());
        assertEquals("6228 4800 1000 000", text(v, R.id.et_card));
        // Setting the whole number at once leaves it without spaces; only typing adds them.
        card.setText("6228480010000000009");
        assertEquals("6228480010000000009", text(v, R.id.et_card));
    }

    // ---- helpers ----

    public static class Events {
        /**
         * Counts BooleanFlag events; the class and method are public so EventBus can find and call
         * them.
         */
        int flags;

        @Subscribe
        public void on(BooleanFlag flag) {
            flags++;
        }
    }

    /** alice01 (four-dimension authenticated) opens the overview from the credit tab's entry, through the gate. */
    private CreditAuthActivity overview() throws Exception {
        // The gate skips the dialog because this account has passed four-dimension authentication.
        loginAs("alice01", "abc12345");
        return start(CreditAuthActivity.class, assertOpens(CreditAuthActivity.class, gate(startMain(0), false)));
    }

    /** Taps the credit tab's credit-auth entry (the gate), confirming its dialog when asked. */
    private static Intent gate(MainActivity main, boolean confirm) {
        click(main.getWindow().getDecorView(), R.id.main_item_credit_auth);
        if (confirm) {
            // The dialog fragment is committed by a posted task, so the looper runs before it is
            // looked up.
            ShadowLooper.idleMainLooper();
            click(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("GoToAuthFourDimeDialog")).getView(),
                    R.id.btn_positive);
        }
        // Consumes the Intent that the gate or the dialog started.
        return nextStarted(main);
    }

    private static Intent assertOpens(Class<?> type, Intent intent) {
        // Compares the Activity the Intent resolves to, which also works when no component is
        // named.
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    private static View row(Activity activity, int container, int position) {
        // Rows are the container's children, in display order.
        return ((ViewGroup) activity.findViewById(container)).getChildAt(position);
    }


    private static void fill(View form, String cid, String card) {
        // The name is always the same and the phone is set last.
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_cid, cid);
        EditText cardEdit = form.findViewById(R.id.et_card);
        // The card is cleared, then typed one character at a time so the spacing runs as it would
        // for typing.
        cardEdit.setText("");
        for (char c : card.toCharArray()) {
            cardEdit.append(String.valueOf(c));
        }
        type(form, R.id.et_phone, "13900005678");
    }

    /** Opens the year picker of the field and sets the year (only the year spinner is shown). */
    private static void pickYear(View form, int field, int year) {
        click(form, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The platform's month id must exist and must be missing from the picker, which shows that
        // only the year can be picked.
        int month = Resources.getSystem().getIdentifier("month", "id", "android");
        assertTrue(month != 0 && picker.getDatePicker().findViewById(month) == null);
        // Month and day are fixed to January 1; only the year matters.
        picker.updateDate(year, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the field update that the OK button posts.
        ShadowLooper.idleMainLooper();
    }
}
