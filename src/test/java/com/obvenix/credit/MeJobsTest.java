/*
 * Robolectric tests that drive the me tab and the screens it leads to, from user input through to
 * what the test server records. Each test logs in through the inherited helpers, starts an
 * activity, clicks and types by view id, then checks both the visible text and the request the
 * server received. Screens the app launches are caught as intents by nextStarted and started by
 * hand with start(Class, intent), so every navigation takes two steps. Server accounts are edited
 * before login or before a refresh event so that the screens load prepared data. State carries
 * across the steps of each method, so each assertion depends on the clicks made before it.
 */
package com.obvenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.obvenix.common.util.MaskUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.beans.credit.rating.CreditIcons;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.me.MeFragment;
import com.obvenix.credit.me.activity.AboutUsActivity;
import com.obvenix.credit.me.activity.ComplainActivity;
import com.obvenix.credit.me.activity.ComplainFinishActivity;
import com.obvenix.credit.me.activity.FeedbackActivity;
import com.obvenix.credit.me.activity.FeedbackNextActivity;
import com.obvenix.credit.me.activity.SelectComplainInfoActivity;
import com.obvenix.credit.me.activity.UpdatePwdActivity;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.me.user.info.PerfectInfoActivity;
import com.obvenix.credit.me.user.info.UserInfoActivity;
import com.obvenix.credit.me.user.info.fragment.CarInfoFragment;
import com.obvenix.credit.me.user.info.fragment.CardInfoFragment;
import com.obvenix.credit.me.user.info.fragment.CompanyEmailFragment;
import com.obvenix.credit.me.user.info.fragment.DegreeInfoFragment;
import com.obvenix.credit.server.Account;
import com.obvenix.credit.values.BoolValue;
import com.obvenix.credit.values.IntValue;
import com.obvenix.credit.widget.dialog.DialogAuthFailure;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The me tab, perfect info, complaint, feedback and about. */
public class MeJobsTest extends AppTestBase {

    /**
     * Expected submission-time label for anything submitted during the run: the prefix plus
     * today's date in dotted year.month.day form. This is the same layout the screens use for
     * dates seeded on the server, so a dashed stored date shows up dotted.
     */
    private static final String TODAY = new SimpleDateFormat("提交时间：yyyy.MM.dd").format(new Date());

    @Test
    public void meTabFollowsTheSessionAndOpensItsRows() throws Exception {
        // The me fragment's view is looked up once and reused, so every later check proves that
        // the same view updates in place as session events arrive.
        MainActivity main = startMain(0);
        click(main.findViewById(R.id.id_main_bottom_bar), R.id.id_main_bottom_bar_tab_me);
        View me = main.getSupportFragmentManager().findFragmentByTag(MeFragment.TAG).getView();
        assertLoggedOut(me);
        // While logged out, tapping the prompt only launches the login screen, and the test reads
        // that intent instead of running the screen.
        click(me, R.id.not_login_view);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // bob2020 has nothing verified: his login name stands in for a real name, the auth result
        // is hidden and the progress shows the unverified text.
        loginAs("bob2020", "abc12345");
        assertEquals("bob2020", text(me, R.id.tv_name));
        assertEquals(View.GONE, me.findViewById(R.id.tv_auth_result).getVisibility());
        assertEquals("139****5678", text(me, R.id.tv_phone));
        assertEquals("未认证", text(me.findViewById(R.id.layout_auth), R.id.progress_text));
        // Complaints are gated on verification, so no activity starts and a dialog tagged
        // GoToAuthFourDimeDialog is added instead.
        click(me, R.id.layout_complain);
        assertNull(nextStarted(main));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("GoToAuthFourDimeDialog").isAdded());

        // Logout is simulated by clearing the token and posting BoolValue(false). settle() lets
        // the posted update run before the view is checked against the logged-out state again.
        UserManager.getInstance().setToken(null);
        EventBus.getDefault().post(new BoolValue(false));
        settle();
        assertLoggedOut(me);

        // alice01 has a real name, the avatar at index 1 and two of the five verification items
        // done.
        loginAs("alice01", "abc12345");
        assertEquals(View.GONE, me.findViewById(R.id.not_login_view).getVisibility());
        assertEquals(CreditIcons.allIcons[1], image(me, R.id.iv_head_portrait));
        assertEquals("张三", text(me, R.id.tv_name));
        assertEquals("信用已认证", text(me, R.id.tv_auth_result));
        assertEquals("138****1234", text(me, R.id.tv_phone));
        assertEquals("完成2/5", text(me.findViewById(R.id.layout_auth), R.id.progress_text));
        // Changing eduState on the server shows nothing by itself. Posting a BooleanFlag makes the
        // tab load again, so the progress moves from 2/5 to 3/5.
        server.account("alice01").eduState = Account.SUCCESS;
        EventBus.getDefault().post(new BooleanFlag());
        settle();
        assertEquals("完成3/5", text(me.findViewById(R.id.layout_auth), R.id.progress_text));
        // The posted int is used as an index into CreditIcons.allIcons, so 5 selects allIcons[5].
        EventBus.getDefault().post(new IntValue(5));
        settle();
        assertEquals(CreditIcons.allIcons[5], image(me, R.id.iv_head_portrait));

        // rows and screens are parallel arrays, and tapping rows[i] must open screens[i]. The auth
        // row's target is named by a string resource, so each intent is resolved through the
        // package manager rather than read from its component.
        int[] rows = {R.id.has_login_layout, R.id.layout_auth, R.id.layout_change_password,
                R.id.layout_complain, R.id.layout_feedback, R.id.layout_about_us};
        String[] screens = {UserInfoActivity.class.getName(), main.getString(R.string.CreditAuthActivity),
                UpdatePwdActivity.class.getName(), ComplainActivity.class.getName(),
                FeedbackActivity.class.getName(), AboutUsActivity.class.getName()};
        for (int i = 0; i < rows.length; i++) {
            click(me, rows[i]);
            Intent next = nextStarted(main);
            assertEquals(screens[i], main.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        }
    }

    /**
     * The logged-out state shows the login prompt, hides the logged-in block, uses avatar index 0
     * and keeps the unverified progress text visible. It is checked both at first launch and after
     * logout.
     */
    private static void assertLoggedOut(View me) {
        assertEquals("去登录/注册", text(me, R.id.not_login_view));
        assertEquals(View.GONE, me.findViewById(R.id.has_login_layout).getVisibility());
        assertEquals(CreditIcons.allIcons[0], image(me, R.id.iv_head_portrait));
        TextView progress = me.findViewById(R.id.layout_auth).findViewById(R.id.progress_text);
        assertEquals("未认证", progress.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    /** Logs alice in and opens perfect info from the user-info screen, as she does. */
    private PerfectInfoActivity openPerfectInfo() {
        loginAs("alice01", "abc12345");
        UserInfoActivity info = start(UserInfoActivity.class);
        click(info.findViewById(R.id.container), R.id.perfect_info_view);
        // The intent fired by the user-info screen is passed on to PerfectInfoActivity, so any
        // extras it carries reach that screen.
        return start(PerfectInfoActivity.class, nextStarted(info));
    }

    /**
     * Throws a NullPointerException if no fragment with this tag has been added. The tab test
     * shows that all four pages are added up front and only hidden.
     */
    private static View page(PerfectInfoActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }


    @Test
    public void perfectInfoLoadsRetriesAndSwitchesTabs() {
        // Seeds alice before login with one company email, one card whose cardAuthState is 2, and
        // a school record. JsonParser accepts the single-quoted, unquoted-key form used here.
        Account alice = server.account("alice01");
        alice.email = "zhang@corp.example.com";
        alice.emailTime = "2024-01-02";
        alice.cards.add(new JsonParser().parse("{card:'6222021000000000009',cardAuthState:2,cardIdt:'2024-01-02'}"));
        alice.school = new JsonParser().parse("{schoolArea:'北京',schoolName:'北京大学',schoolHigh:'本科',"
                + "graduateState:'已毕业',graduateDate:'2012',schoolAuthState:2,schoolIdt:'2024-01-02'}").getAsJsonObject();
        loginAs("alice01", "abc12345");
        UserInfoActivity info = start(UserInfoActivity.class);
        click(info.findViewById(R.id.container), R.id.perfect_info_view);
        // api.base points at an unreachable base before the screen starts, so the first load
        // fails: the content stays hidden and the error state text appears.
        System.setProperty("api.base", "http://127.0.0.1:1/app");
        PerfectInfoActivity perfect = start(PerfectInfoActivity.class, nextStarted(info));
        View root = perfect.findViewById(R.id.activity_perfect_info);
        assertEquals(View.GONE, perfect.findViewById(R.id.id_content_view).getVisibility());
        assertTrue(texts(root).contains(perfect.getString(R.string.state_error)));

        // The base is restored before retry is tapped. Retry succeeds, which shows the property is
        // read again on that request.
        System.setProperty("api.base", server.baseUrl());
        click(root, R.id.state_retry);
        assertEquals(View.VISIBLE, perfect.findViewById(R.id.id_content_view).getVisibility());
        View mail = page(perfect, CompanyEmailFragment.TAG).findViewById(R.id.layout_has_submit);
        assertEquals("zhang@corp.example.com", text(mail, R.id.tv_email));
        assertEquals("提交时间：2024.01.02", text(mail, R.id.time_view));
        View card = page(perfect, CardInfoFragment.TAG);
        assertEquals(1, ((ListView) card.findViewById(R.id.lv_card_info)).getAdapter().getCount());
        // With only one card on file, the submit-again button stays visible, which allows a second
        // card.
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_submit_again).getVisibility());
        View degree = page(perfect, DegreeInfoFragment.TAG);
        // The grid alternates label and value cells, so child 3 is the value of the second field,
        // the school name.
        assertEquals("北京大学", ((TextView) ((ViewGroup) degree.findViewById(R.id.content_grid_layout)).getChildAt(3)).getText().toString());
        assertEquals("提交时间：2024.01.02", text(degree, R.id.time_view));

        // tags, icons and labels are parallel arrays in tab order.
        String[] tags = {CompanyEmailFragment.TAG, CardInfoFragment.TAG, DegreeInfoFragment.TAG, CarInfoFragment.TAG};
        int[] icons = {R.id.iv_email, R.id.iv_card, R.id.iv_degree, R.id.iv_car};
        int[] labels = {R.id.tv_email, R.id.tv_card, R.id.tv_degree, R.id.tv_car};
        View bar = perfect.findViewById(R.id.id_content_view);
        // The hover indicator's left margin must grow strictly with each tab to the right.
        // Starting at -1 lets a first margin of 0 pass.
        int lastMargin = -1;
        for (int selected = 0; selected < 4; selected++) {
            click(bar, icons[selected]);
            int margin = ((ViewGroup.MarginLayoutParams) bar.findViewById(R.id.iv_hover).getLayoutParams()).leftMargin;
            assertTrue(margin > lastMargin);
            lastMargin = margin;
            // Exactly the selected page is shown and the other three are hidden. Only the selected
            // label is main_blue, and the rest are main_text_black.
            for (int i = 0; i < 4; i++) {
                Fragment page = perfect.getSupportFragmentManager().findFragmentByTag(tags[i]);
                assertEquals(i != selected, page.isHidden());
                int color = perfect.getResources().getColor(i == selected ? R.color.main_blue : R.color.main_text_black);
                assertEquals(color, ((TextView) bar.findViewById(labels[i])).getCurrentTextColor());
            }
        }
        // The car page's root view is itself a TextView holding the placeholder text, and the cast
        // depends on that.
        assertEquals("车辆信息认证即将开放", ((TextView) page(perfect, CarInfoFragment.TAG)).getText().toString());
    }

    @Test
    public void companyEmailIsCheckedByItsCode() {
        PerfectInfoActivity perfect = openPerfectInfo();
        View mail = page(perfect, CompanyEmailFragment.TAG);
        // A domain without a dot fails the email check on the device, so there is a toast and no
        // request for a code is sent.
        type(mail, R.id.et_email, "zhang@corp");
        click(mail, R.id.tv_get_auth_code);
        assertEquals("邮箱格式不正确", toast());
        assertNull(server.lastRequest("/promote/sendEmailCode"));

        String address = "zhang.san@corp.example.com";
        type(mail, R.id.et_email, address);
        click(mail, R.id.tv_get_auth_code);
        assertEquals("验证码已发送成功，请进入邮箱查收！", toast());
        // The code is read back from the server for this address. Entering it enables submit.
        type(mail, R.id.et_auth_code, server.lastEmailCode(address));
        assertTrue(mail.findViewById(R.id.btn_submit).isEnabled());
        click(mail, R.id.btn_submit);
        // A successful submit swaps the form for the submitted layout, dates it today and stores
        // the address on the account.
        assertEquals(View.GONE, mail.findViewById(R.id.layout_no_submit).getVisibility());
        assertEquals(address, text(mail.findViewById(R.id.layout_has_submit), R.id.tv_email));
        assertEquals(TODAY, text(mail, R.id.time_view));
        assertEquals(address, server.account("alice01").email);
    }

    @Test
    public void bankCardsAreAddedUpToTwoAndARefusalIsShown() {
        PerfectInfoActivity perfect = openPerfectInfo();
        click(perfect.findViewById(R.id.id_content_view), R.id.iv_card);
        View card = page(perfect, CardInfoFragment.TAG);
        type(card, R.id.et_card_number, "6222021000000000009");
        // Ten digits, one short of the eleven used in submitCard, keep the code button disabled.
        type(card, R.id.et_phone, "1380000123");
        assertFalse(card.findViewById(R.id.tv_get_auth_code).isEnabled());
        submitCard(card, "6222021000000000009");
        // Card verification asks for its SMS code with type "3".
        assertEquals("3", server.lastRequest("/score/sendSMS").get("type"));
        ListView list = card.findViewById(R.id.lv_card_info);
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_has_submit).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row masks the card the way MaskUtil.maskIdNumber does: seven digits kept, eight
        // stars, the last four kept.
        assertEquals("6222021********0009", text(row, R.id.tv_card));
        assertEquals(TODAY, text(row, R.id.time_view));

        // The server refuses the second card. The refusal dialog shows the mismatch message with a
        // cancel button, and the card limit stays at 2.
        click(card, R.id.btn_submit_again);
        submitCard(card, "6228480010000000009");
        DialogAuthFailure refusal = (DialogAuthFailure) perfect.getSupportFragmentManager().findFragmentByTag(DialogAuthFailure.TAG);
        assertEquals("银行卡信息与您的身份不一致", text(refusal.getView(), R.id.message_view));
        assertEquals(View.VISIBLE, refusal.getView().findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(2, server.account("alice01").cardLimit);
        click(refusal.getView(), R.id.btn_cancel);

        // A third number is accepted. The list then reaches the limit of two and hides the
        // submit-again button, and the server holds two cards.
        submitCard(card, "6217000010000000003");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, card.findViewById(R.id.btn_submit_again).getVisibility());
        assertEquals(2, server.account("alice01").cards.size());
    }

    /** Types the card and the phone, waits out any countdown, sends the code and submits. */
    private void submitCard(View form, String number) {
        // Advances the main looper clock by 61 seconds so a countdown from an earlier send no
        // longer blocks the code button. The enabled check below relies on this on repeat calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(form, R.id.et_card_number, number);
        type(form, R.id.et_phone, "13800001234");
        assertTrue(form.findViewById(R.id.tv_get_auth_code).isEnabled());
        click(form, R.id.tv_get_auth_code);
        type(form, R.id.et_auth_code, server.lastSmsCode("13800001234"));
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        click(form, R.id.btn_submit);
    }

    @Test
    public void educationIsPickedFromItsListsAndSummarised() {
        PerfectInfoActivity perfect = openPerfectInfo();
        click(perfect.findViewById(R.id.id_content_view), R.id.iv_degree);
        View degree = page(perfect, DegreeInfoFragment.TAG);
        // List picks by index: area 0, status 0 and degree 2 become the values expected in the
        // request below.
        pick(degree, R.id.tv_area, 0);
        type(degree, R.id.et_school, "北京大学");
        pick(degree, R.id.tv_now_status, 0);
        pick(degree, R.id.tv_highest_degree, 2);
        // Submit stays disabled until the graduation year is chosen as well.
        assertFalse(degree.findViewById(R.id.btn_submit).isEnabled());
        click(degree, R.id.tv_graduation);
        DatePickerDialog year = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, but only the year is shown and sent, so the month and
        // day chosen here do not matter.
        year.updateDate(2012, 6, 1);
        year.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2012年", text(degree, R.id.tv_graduation));
        click(degree, R.id.btn_submit);

        // keys and values are parallel, and the grid shows the same five fields in the same order,
        // each value at child 2*i+1.
        Map<String, String> sent = server.lastRequest("/promote/addEducation");
        String[] values = {"北京", "北京大学", "已毕业", "本科", "2012"};
        String[] keys = {"schoolArea", "schoolName", "graduateState", "schoolHigh", "graduateDate"};
        ViewGroup grid = degree.findViewById(R.id.content_grid_layout);
        for (int i = 0; i < 5; i++) {
            assertEquals(values[i], sent.get(keys[i]));
            assertEquals(values[i], ((TextView) grid.getChildAt(2 * i + 1)).getText().toString());
        }
        assertEquals(View.VISIBLE, degree.findViewById(R.id.layout_has_submit).getVisibility());
        assertEquals(TODAY, text(degree, R.id.time_view));
    }

    /**
     * Opens the field's list dialog and clicks the given row, passing a null view and using the
     * position as the id too. settle() then lets the selection reach the page.
     */
    private static void pick(View page, int field, int item) {
        click(page, field);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(null, item, item);
        settle();
    }

    @Test
    public void complaintIsSentAndConfirmedWithTheMaskedPhone() {
        // The phone is set before login so the finish screen can show its masked form.
        server.account("alice01").phone = "13113112345";
        loginAs("alice01", "abc12345");
        // The complaint screen is started by the action string from a resource, not by its class.
        ComplainActivity complain = start(ComplainActivity.class,
                new Intent(RuntimeEnvironment.getApplication().getString(R.string.ComplainActivity)));
        View form = complain.findViewById(R.id.container);
        // The subject is chosen in a separate activity. Both are started by hand, so its result
        // code and intent are passed back to the complaint screen with receiveResult.
        click(form, R.id.user_complian_rl);
        Intent pick = nextStarted(complain);
        SelectComplainInfoActivity subjects = start(SelectComplainInfoActivity.class, pick);
        click(subjects.findViewById(R.id.container), R.id.item_3);
        shadowOf(complain).receiveResult(pick, shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
        assertEquals("认证信息", text(form, R.id.user_complian_info_tv));
        // Choosing a type fills the field and closes the type dialog.
        click(form, R.id.user_complian_type_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.complian_type_two).performClick();
        assertEquals("信息遗漏", text(form, R.id.user_complian_type_tv));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(form, R.id.submit_btn);
        assertEquals("请填写申诉内容 （200字以内）", toast());
        // 250 characters are typed, but the counter reads 200/200, so the input is capped at 200.
        type(form, R.id.complian_content_et, new String(new char[250]).replace('\0', 'x'));
        assertEquals("200/200", text(form, R.id.complian_count_tv));
        String content = "认证信息中的学历有误";
        type(form, R.id.complian_content_et, content);
        assertEquals(content.length() + "/200", text(form, R.id.complian_count_tv));
        // A bad email stops the submit before any complaint reaches the server.
        type(form, R.id.user_email_et, "zhang@");
        click(form, R.id.submit_btn);
        assertEquals("邮箱格式不正确", toast());
        assertTrue(server.complaints().isEmpty());

        type(form, R.id.user_email_et, "zhang@corp.example.com");
        // The first attempt runs while the server is unreachable. The next click succeeds and is
        // the first complaint recorded, so the failed attempt left nothing behind.
        clickWithServerDown(form, R.id.submit_btn);
        click(form, R.id.submit_btn);
        Map<String, String> sent = server.complaints().get(0);
        assertEquals("认证信息", sent.get("objectionitem"));
        assertEquals("信息遗漏", sent.get("objectioncategory"));
        assertEquals(content, sent.get("info"));
        assertEquals("zhang@corp.example.com", sent.get("email"));
        // Success finishes the complaint screen and launches the finish screen, which shows the
        // masked phone with a space on each side.
        assertTrue(complain.isFinishing());
        ComplainFinishActivity done = start(ComplainFinishActivity.class, nextStarted(complain));
        assertTrue(text(done.findViewById(R.id.container), R.id.complain_phone_tv).contains(" 131****2345 "));
        click(done.findViewById(R.id.container), R.id.ok_btn);
        assertTrue(done.isFinishing());
    }

    @Test
    public void feedbackIsSentAndThanked() {
        loginAs("alice01", "abc12345");
        FeedbackActivity categories = start(FeedbackActivity.class);
        // Grid cells follow the feedback_items array in order. The one at index 2 is later sent as
        // opiniontype.
        ViewGroup grid = (ViewGroup) categories.findViewById(R.id.select_credit_info_gl);
        String[] items = categories.getResources().getStringArray(R.array.feedback_items);
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], ((TextView) grid.getChildAt(i)).getText().toString());
        }
        grid.getChildAt(2).performClick();
        FeedbackNextActivity next = start(FeedbackNextActivity.class, nextStarted(categories));
        View form = next.findViewById(R.id.container);
        String content = "希望能看到评分的变化记录";
        type(form, R.id.feedback_content_et, content);
        assertEquals(content.length() + "/200", text(form, R.id.complian_count_tv));
        // The contact field rejects an email with no dot in the domain and accepts an 11-digit
        // phone number.
        type(form, R.id.user_email_et, "zhang@corp");
        click(form, R.id.ok_btn);
        assertEquals("联系方式格式不正确", toast());
        assertTrue(server.feedbacks().isEmpty());

        type(form, R.id.user_email_et, "13800001234");
        clickWithServerDown(form, R.id.ok_btn);
        click(form, R.id.ok_btn);
        Map<String, String> sent = server.feedbacks().get(0);
        assertEquals(items[2], sent.get("opiniontype"));
        assertEquals(content, sent.get("opinioncontent"));
        assertEquals("13800001234", sent.get("email"));
        // After sending, a success dialog is shown and nothing is launched until 3 seconds of
        // looper time pass. Then the dialog closes and MainActivity starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功"));
        assertNull(nextStarted(next));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), nextStarted(next).getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndOpensMarketAndWebsite() {
        AboutUsActivity about = start(AboutUsActivity.class);
        View page = about.findViewById(R.id.container);
        // The description is the app name followed by the version and build.
        assertEquals(about.getString(R.string.app_name) + " v1.0.0 build10021", text(page, R.id.tv_des));
        // With checkActivities(true), Robolectric's startActivity throws when no activity resolves
        // the intent. So with no market or browser registered, both taps end in toasts and no
        // start is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(page, R.id.layout_go_to_grade);
        assertEquals("抱歉，你没有安装应用市场", toast());
        click(page, R.id.layout_company_website);
        assertEquals("抱歉，你没有安装浏览器", toast());
        assertNull(nextStarted(about));

        // These are the intents the screen is expected to send. A handler is registered for each
        // so they resolve. filterEquals compares action, data, type, component and categories but
        // not extras.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + about.getPackageName()));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + about.getString(R.string.company_website_url)));
        for (Intent intent : new Intent[]{market, web}) {
            ResolveInfo handler = new ResolveInfo();
            handler.activityInfo = new ActivityInfo();
            handler.activityInfo.packageName = "other.app";
            handler.activityInfo.name = "other.app.Viewer";
            shadowOf(about.getPackageManager()).addResolveInfoForIntent(intent, handler);
        }
        click(page, R.id.layout_go_to_grade);
        assertTrue(market.filterEquals(nextStarted(about)));
        click(page, R.id.layout_company_website);
        assertTrue(web.filterEquals(nextStarted(about)));
    }

    @Test
    public void masksKeepTheirPositionsAndTheEmailRuleHoldsItsForm() {
        // Phones keep the first three and last four digits. Ids keep the head and last four around
        // eight stars: six kept of 18, seven kept of 19. maskHeadFour keeps four, then eight
        // stars, then the rest. Every mask keeps the input's length, and null or empty input gives
        // an empty string.
        assertEquals("131****2345", MaskUtil.maskPhoneNumber("13113112345"));
        assertEquals("138****1234", MaskUtil.maskPhoneNumber("13800001234"));
        assertEquals("", MaskUtil.maskPhoneNumber(null));
        assertEquals("110101********8478", MaskUtil.maskIdNumber("110101199003078478"));
        assertEquals("6222021********0009", MaskUtil.maskIdNumber("6222021000000000009"));
        assertEquals("6222********0000009", MaskUtil.maskHeadFour("6222021000000000009"));
        assertEquals("", MaskUtil.maskIdNumber(""));

        // Dots, plus, underscore and hyphen are allowed. A missing domain dot, an empty side of
        // the @, a space, a double @, a one-letter ending, empty input or null are all rejected
        // without an exception.
        for (String good : new String[]{"zhang.san@corp.example.com", "a+b_c@x-y.cn"}) {
            assertTrue(good, ValidateUtils.isValidEmail(good));
        }
        for (String bad : new String[]{"zhang@corp", "zhang@", "@corp.com", "zhang san@corp.com",
                "zhang@@corp.com", "zhang@corp.c", "", null}) {
            assertFalse(bad, ValidateUtils.isValidEmail(bad));
        }
    }
}
