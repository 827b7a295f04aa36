/*
 * Robolectric tests that drive the credit tab of the main screen against the test server, through
 * login, a missing score, a judicial authentication event, logout and a failing backend, and check
 * what the panel draws and which screen each tap starts. openCreditTab must run first because it
 * sets the shared main and tab fields. Started screens are read one intent at a time with
 * nextStarted, so each click's intent has to be consumed before the next click is checked. Custom
 * views are read through drawn, which renders them into a canvas that records every drawText call.
 * A backend failure is produced by pointing the api.base system property at a port nothing listens
 * on.
 */
package com.obvenix.credit;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.jude.rollviewpager.RollPagerView;
import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.obvenix.credit.beans.credit.auth.AuthInfo;
import com.obvenix.credit.beans.credit.score.ScoreInfo;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.credit.CreditFragment2;
import com.obvenix.credit.credit.NoScoreDialog;
import com.obvenix.credit.credit.activity.ExecutedPersonActivity;
import com.obvenix.credit.credit.activity.ExecutedPersonInfoActivity;
import com.obvenix.credit.credit.activity.LostCreditPersonActivity;
import com.obvenix.credit.credit.activity.LostCreditPersonInfoActivity;
import com.obvenix.credit.credit.authentication.AuthFourDimeActivity;
import com.obvenix.credit.credit.authentication.AuthJudiActivity;
import com.obvenix.credit.credit.authentication.CreditAuthActivity;
import com.obvenix.credit.credit.score.RadarExplainDialog;
import com.obvenix.credit.credit.score.ScoreDetailsActivity;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.me.user.info.PerfectInfoActivity;
import com.obvenix.credit.me.user.info.UserInfoActivity;
import com.obvenix.credit.server.Account;
import com.obvenix.credit.webview.WebViewActivity;
import com.obvenix.credit.widget.CreditPanelView;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The credit tab (CreditFragment2 in MainActivity), score details, person searches. */
public class CreditTabJobsTest extends AppTestBase {
    /**
     * Both alice01 and bob2020 log in with this password.
     */
    private static final String PASSWORD = "abc12345";

    /**
     * Null until openCreditTab runs; every helper that reads main or tab depends on that call.
     */
    private MainActivity main;
    private View tab;

    /**
     * Keeps only the credit fragment's root view, so id lookups through tab never reach views
     * elsewhere in MainActivity.
     */
    private void openCreditTab() throws Exception {
        main = startMain(0);
        tab = main.getSupportFragmentManager().findFragmentByTag(CreditFragment2.TAG).getView();
    }

    private static void assertStarted(Activity from, Class<?> type) {
        // Consumes the next started intent of from, so calling this twice for one click fails on
        // the second call.
        assertEquals(type.getName(), nextStarted(from).getComponent().getClassName());
    }

    /** An intent by action (the gate of a four-dimension authenticated user) that reaches type. */
    private static void assertAction(Intent intent, int action, Class<?> type) {
        // The action is compared to the string resource, and the package manager then resolves the
        // intent to prove the manifest maps that action to type.
        assertEquals(RuntimeEnvironment.getApplication().getString(action), intent.getAction());
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
    }

    /** The gate's "go to authenticate" dialog, confirmed: AuthFourDimeActivity with the target's action. */
    private void assertGateTo(int action) {
        // The gate dialog is committed asynchronously, so the looper is idled first; without it
        // findFragmentByTag would return null.
        ShadowLooper.idleMainLooper();
        DialogFragment gate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("GoToAuthFourDimeDialog");
        click(gate.getView(), R.id.btn_positive);
        Intent auth = nextStarted(main);
        assertEquals(AuthFourDimeActivity.class.getName(), auth.getComponent().getClassName());
        // The target is passed as the action's string in the "action" extra of
        // AuthFourDimeActivity, not as a component.
        assertEquals(main.getString(action), auth.getStringExtra("action"));
    }

    private static boolean noScoreConfirmed() {
        // The preference key ends in the user name, so the dialog's confirmation is stored per
        // account.
        return SharedPrefs.getBoolean(PreferenceRegistry.register("noScoreDialogHasShow_alice01"));
    }

    private View panel() {
        return tab.findViewById(R.id.credit_panel_view);
    }

    /** The texts a view draws once its animations have ended. */
    private static List<String> drawn(View view) {
        // Four seconds is long enough for the panel's count-up animation to end, so the drawn
        // numbers are final values and not intermediate ones.
        ShadowLooper.idleMainLooper(4, SECONDS);
        final List<String> out = new ArrayList<>();
        // Bitmap.createBitmap rejects a zero width or height, which a view that has not been laid
        // out reports, so each side is at least 1.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            // Both overloads are overridden because a view may call either one; the range form
            // records only the substring between start and end.
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                out.add(text.substring(start, end));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    private static String deadBase() throws Exception {
        // Port 0 lets the system pick a free port, and closing the socket leaves a port with no
        // listener, so requests sent to this base are refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/app";
    }

    private static void tapAt(View view, float x, float y) {
        // A DOWN and an UP at the same time and point count as a tap; idling afterwards runs any
        // handling the view posts, such as showing a dialog.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void panelFollowsLoginNoScoreAuthenticationLogoutAndFailure() throws Exception {
        openCreditTab();
        assertEquals("万象分", text(tab, R.id.title_view));
        // While logged out, the top area starts nothing, whereas "my score" leads to login.
        click(tab, R.id.top_container);
        assertNull(nextStarted(main));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.my_score_view).getVisibility());
        assertTrue(drawn(panel()).containsAll(Arrays.asList("查询次数", "1")));
        click(tab, R.id.my_score_view);
        assertStarted(main, LoginActivity.class);

        // Four-dimension only: no score; the dialog is offered on "my score" after the login reload.
        loginAs("alice01", PASSWORD);
        // The login happens while the tab is open, so the score comes from the tab's reload; in
        // the last test alice01 logs in first and no dialog is ever offered.
        click(tab, R.id.my_score_view);
        ShadowLooper.idleMainLooper();
        DialogFragment noScore = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(NoScoreDialog.TAG);
        assertTrue(text(noScore.getView(), R.id.content_view).startsWith("您的信用信息不足"));
        // Confirming moves the tab to its default state and saves the per-user flag that
        // noScoreConfirmed reads.
        click(noScore.getView(), R.id.btn_sure);
        assertEquals("信用", text(tab, R.id.title_view));
        assertEquals(View.GONE, panel().getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.my_score_view).getVisibility());
        assertTrue(noScoreConfirmed());

        // The judicial authentication's event reloads the tab: now a score.
        Intent judi = new Intent(main, AuthJudiActivity.class).putExtra("name", "张三").putExtra("cid", "110101199003078478");
        // The authentication runs in its own activity; the tab changes only because the event it
        // posts reaches the fragment, which is still open.
        click(start(AuthJudiActivity.class, judi).findViewById(android.R.id.content), R.id.btn_auth);
        assertEquals(View.VISIBLE, panel().getVisibility());
        assertEquals(main.getString(R.string.explain_has_score), text(tab, R.id.explain_has_score));
        assertEquals(View.GONE, tab.findViewById(R.id.my_score_view).getVisibility());
        // The panel labels the evaluation with today's date in the default locale, so the expected
        // text is built from the same pattern and the current clock.
        String today = new SimpleDateFormat("评估时间：MM月dd日", Locale.getDefault()).format(new Date());
        assertTrue(drawn(panel()).containsAll(Arrays.asList("570", "信用一般", today)));
        click(tab, R.id.go_to_see);
        Intent discover = nextStarted(main);
        assertEquals(MainActivity.class.getName(), discover.getComponent().getClassName());
        // "go to see" restarts MainActivity with checkedPosition 1 rather than opening another
        // screen.
        assertEquals(1, discover.getIntExtra("checkedPosition", -1));
        click(tab, R.id.top_container);
        Intent details = nextStarted(main);
        assertEquals(ScoreDetailsActivity.class.getName(), details.getComponent().getClassName());
        // With a score, the top area opens the details screen and passes the ScoreInfo as a
        // Serializable extra carrying the same 570 the panel draws.
        assertEquals(570, ((ScoreInfo) details.getSerializableExtra("scoreInfo")).getScore());

        // Logout reloads the tab as nobody's; a failed reload resets the panel.
        click(start(UserInfoActivity.class).findViewById(android.R.id.content), R.id.btn_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout confirmation posts work to the looper; settle lets the logged-out reload
        // complete before the checks.
        settle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.my_score_view).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.go_to_see).getVisibility());
        assertTrue(drawn(panel()).contains("查询次数"));
        System.setProperty("api.base", deadBase());
        // Posting BooleanFlag(false) makes the tab reload once more; with api.base dead, that load
        // fails and the panel falls back to the dash placeholder instead of a count.
        EventBus.getDefault().post(new BooleanFlag(false));
        settle();
        assertEquals(View.GONE, tab.findViewById(R.id.my_score_view).getVisibility());
        assertTrue(drawn(panel()).containsAll(Arrays.asList("查询次数", "——")));
    }

    @Test
    public void entriesOpenTheirScreensThroughLoginAndTheGate() throws Exception {
        openCreditTab();
        // While logged out, every entry starts LoginActivity before anything else.
        click(tab, R.id.main_item_relevance_atlas);
        assertStarted(main, LoginActivity.class);
        click(tab, R.id.main_item_lost_credit);
        assertStarted(main, LoginActivity.class);
        click(tab, R.id.main_item_credit_accredit);
        assertStarted(main, LoginActivity.class);

        loginAs("bob2020", PASSWORD);
        click(tab, R.id.main_item_credit_accredit);
        // bob2020 is stopped by the gate; the action carried to the authentication screen names
        // the entry that was tapped, AccreditActivity here and MainActivity for "my score" below.
        assertGateTo(R.string.AccreditActivity);
        click(tab, R.id.my_score_view);
        assertGateTo(R.string.MainActivity);

        loginAs("alice01", PASSWORD);
        click(tab, R.id.main_item_credit_auth);
        // alice01 passes the gate, so these entries start their screens directly: by action for
        // credit authentication and perfect info, and by component for the others.
        assertAction(nextStarted(main), R.string.CreditAuthActivity, CreditAuthActivity.class);
        click(tab, R.id.main_item_perfect_info);
        assertAction(nextStarted(main), R.string.PerfectInfoActivity, PerfectInfoActivity.class);
        click(tab, R.id.main_item_relevance_atlas);
        Intent atlas = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), atlas.getComponent().getClassName());
        // The atlas page URL carries buttonType=3 and the token of the current login.
        assertEquals("https://wx.scoreportal.example/app/user/appLogin?buttonType=3&token="
                + UserManager.getInstance().getToken(), atlas.getStringExtra("url"));
        click(tab, R.id.main_item_lost_credit);
        assertStarted(main, LostCreditPersonActivity.class);
        click(tab, R.id.main_item_executed_person);
        assertStarted(main, ExecutedPersonActivity.class);
    }

    @Test
    public void bannersPlayAndTheFirstOpensCreditAuthentication() throws Exception {
        loginAs("alice01", PASSWORD);
        openCreditTab();
        // The credit tab asks for banners of type 0; the discover tab asks for type 1.
        assertEquals("0", server.lastRequest("/banner/contents").get("type"));
        RollPagerView banner = tab.findViewById(R.id.bottom_banner);
        ViewPager pager = banner.getViewPager();
        // The looping adapter reports more pages than real banners; getRealCount gives the 3 real
        // ones, and there is one indicator dot for each.
        assertEquals(3, ((LoopPagerAdapter) pager.getAdapter()).getRealCount());
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        assertEquals(3, dots.getChildCount());
        pager.getChildAt(0).performClick();
        // Only the first banner has a target, which is credit authentication reached by its
        // action.
        assertAction(nextStarted(main), R.string.CreditAuthActivity, CreditAuthActivity.class);
        int first = pager.getCurrentItem();
        // Four seconds of idle time cover exactly one auto-play step, so the current item grows by
        // one.
        ShadowLooper.idleMainLooper(4, SECONDS);
        assertEquals(first + 1, pager.getCurrentItem());
        pager.getChildAt(0).performClick();
        // After the step, child 0 no longer opens anything.
        assertNull(nextStarted(main));
    }

    @Test
    public void scoreDetailsShowDialRadarAndAbout() throws Exception {
        loginAs("alice01", PASSWORD);
        Account alice = server.account("alice01");
        // The account is changed on the server before the tab opens, so the first load already
        // sees a successful judicial authentication with 2 records.
        alice.judState = Account.SUCCESS;
        alice.judCount = 2;
        openCreditTab();
        click(tab, R.id.top_container);
        // The intent that the top area started is reused, so the details screen receives the same
        // ScoreInfo extra.
        ScoreDetailsActivity details = start(ScoreDetailsActivity.class, nextStarted(main));
        ViewPager pager = (ViewPager) details.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) details.findViewById(R.id.view_pager_point_view)).getChildCount());
        assertTrue(drawn(details.findViewById(R.id.id_credit_panel_view)).containsAll(Arrays.asList("570", "信用一般")));

        pager.setCurrentItem(1);
        settle();
        View radar = details.findViewById(R.id.id_credit_radar_view);
        assertTrue(drawn(radar).containsAll(Arrays.asList("570", "身份属性", "信用记录", "履约能力", "行为特质", "社交影响")));
        // The radar's five axes are 72 degrees apart starting straight up at -90, so axis 2 lies
        // at 54 degrees; the tap point sits a quarter of the smaller side from the centre along
        // it. For a 480-pixel square r is 120, which puts the tap about 70.5 right of and 97.1
        // below the centre.
        double angle = Math.toRadians(-90 + 72 * 2);
        float r = Math.min(radar.getWidth(), radar.getHeight()) / 4f;
        tapAt(radar, radar.getWidth() / 2f + r * (float) Math.cos(angle), radar.getHeight() / 2f + r * (float) Math.sin(angle));
        DialogFragment explain = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag(RadarExplainDialog.TAG);
        ViewPager explainPager = explain.getView().findViewById(R.id.view_pager);
        // The explain dialog opens on the page of the tapped axis, index 2.
        assertEquals(2, explainPager.getCurrentItem());
        assertTrue(texts(explainPager).contains("履约能力"));

        pager.setCurrentItem(2);
        settle();
        // The third page's view lives inside the pager, so the click is looked up through it.
        click(details.findViewById(R.id.view_pager), R.id.perfect_info_view);
        assertStarted(details, PerfectInfoActivity.class);
    }

    @Test
    public void lostCreditSearchShowsRecordsOrEmpty() throws Exception {
        loginAs("alice01", PASSWORD);
        openCreditTab();
        click(tab, R.id.main_item_lost_credit);
        LostCreditPersonActivity search = start(LostCreditPersonActivity.class, nextStarted(main));
        View form = search.findViewById(android.R.id.content);
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_cid, "310104198506120036");
        // The two ids differ only in their last character, and the button follows that, so it
        // depends on checking the whole id and not on its length.
        assertFalse(form.findViewById(R.id.btn_search).isEnabled());
        type(form, R.id.et_cid, "310104198506120035");
        assertTrue(form.findViewById(R.id.btn_search).isEnabled());
        click(form, R.id.btn_search);
        // The id check is sent first; the result screen then loads its records with type 102.
        assertEquals("310104198506120035", server.lastRequest("/anti/checkCid").get("cid"));
        LostCreditPersonInfoActivity none = start(LostCreditPersonInfoActivity.class, nextStarted(search));
        assertEquals("102", server.lastRequest("/anti/executedPerson").get("type"));
        assertEquals("暂无数据", text(none.findViewById(R.id.activity_lost_credit_info), R.id.state_text));
        // An empty result shows the state text and hides the list.
        assertEquals(View.GONE, none.findViewById(R.id.lv_auth_judi_info).getVisibility());

        type(form, R.id.et_name, "张三");
        type(form, R.id.et_cid, "110101199003078478");
        click(form, R.id.btn_search);
        LostCreditPersonInfoActivity found = start(LostCreditPersonInfoActivity.class, nextStarted(search));
        ListView list = (ListView) found.findViewById(R.id.lv_auth_judi_info);
        // Position 0 is the header with name, id and record count; both records are in the wrapped
        // adapter and there is no footer, so nothing is left to expand.
        assertEquals(Arrays.asList("张三", "110101199003078478", "共有2条失信记录"), texts(list.getAdapter().getView(0, null, list)));
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void executedPersonSearchRetriesAfterFailureAndShowsAll() throws Exception {
        loginAs("alice01", PASSWORD);
        openCreditTab();
        click(tab, R.id.main_item_executed_person);
        ExecutedPersonActivity search = start(ExecutedPersonActivity.class, nextStarted(main));
        View form = search.findViewById(android.R.id.content);
        type(form, R.id.et_name, "赵六");
        type(form, R.id.et_cid, "320102197808155617");
        click(form, R.id.btn_search);
        // The intent is taken before api.base is changed, so the search itself succeeded and only
        // the info screen's load fails.
        Intent next = nextStarted(search);
        // The live base is saved so that the retry below can reach the server again.
        String live = System.getProperty("api.base");
        System.setProperty("api.base", deadBase());
        ExecutedPersonInfoActivity info = start(ExecutedPersonInfoActivity.class, next);
        View root = info.findViewById(R.id.activity_executed_person_info);
        assertEquals("加载失败，请重试", text(root, R.id.state_text));

        System.setProperty("api.base", live);
        click(root, R.id.state_retry);
        Map<String, String> sent = server.lastRequest("/anti/executedPerson");
        // The retry sends type 103 with the same name and id that the intent carried.
        assertEquals(Arrays.asList("103", "赵六", "320102197808155617"), Arrays.asList(sent.get("type"), sent.get("name"), sent.get("cid")));
        ListView list = (ListView) info.findViewById(R.id.lv_executed_person_info);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(Arrays.asList("赵六", "320102197808155617", "共有3条被执行记录"), texts(list.getAdapter().getView(0, null, list)));
        // Positions through the HeaderViewListAdapter count the header: 0 is the header, 1 and 2
        // are the two records shown, and 3 is the footer with "see all".
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        assertEquals(2, rows.getWrappedAdapter().getCount());
        assertTrue(texts(rows.getView(1, null, list)).containsAll(Arrays.asList("失信记录1", "南京市玄武区人民法院", "2017年09月12日")));
        click(rows.getView(3, null, list), R.id.tv_see_all);
        // Two seconds of idle time let the "see all" load finish; afterwards all 3 records are in
        // the adapter and the footer is gone.
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals(3, rows.getWrappedAdapter().getCount());
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void panelStateChoiceAndLevelForAScore() throws Exception {
        // No score on the first load: the default state at once, the dialog counted as shown.
        loginAs("alice01", PASSWORD);
        // Because alice01 logs in before the tab opens, the first load has no score and the dialog
        // is marked as shown without appearing.
        openCreditTab();
        assertEquals("信用", text(tab, R.id.title_view));
        assertEquals(View.GONE, panel().getVisibility());
        assertTrue(noScoreConfirmed());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(NoScoreDialog.TAG));
        click(tab, R.id.top_container);
        // In the default state the top area leads to credit authentication instead of score
        // details.
        assertAction(nextStarted(main), R.string.CreditAuthActivity, CreditAuthActivity.class);

        // A standalone panel is laid out at 480 by 480 so that drawn has a real size, and
        // setHasScore(true) selects the score drawing.
        CreditPanelView dial = new CreditPanelView(main);
        dial.layout(0, 0, 480, 480);
        dial.setHasScore(true);
        // The pairs 499 and 500 show the panel's boundary, where 500 already takes the next level.
        String[][] levels = {{"300", "待改善"}, {"499", "待改善"}, {"500", "一般"}, {"650", "良好"}, {"799", "优秀"}, {"900", "极好"}};
        for (String[] level : levels) {
            dial.setCenterScore(Integer.parseInt(level[0]));
            assertTrue(level[0], drawn(dial).contains("信用" + level[1]));
        }
        // CreditLevels: above a threshold takes its name (the authentication overview's credit text).
        int[] scores = {301, 500, 600, 601, 750, 899};
        String[] names = {"信用待改善", "信用待改善", "信用一般", "信用良好", "信用优秀", "信用极好"};
        for (int i = 0; i < scores.length; i++) {
            AuthInfo info = new AuthInfo();
            info.setScore(scores[i]);
            assertEquals(names[i], info.getCredit());
        }
    }
}
