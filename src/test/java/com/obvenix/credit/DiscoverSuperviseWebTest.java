/*
 * Robolectric tests for the discover and supervise tabs and the two web view screens, run against
 * the test server. openTab logs in as bob2020, starts a new main screen and selects a bottom tab;
 * list takes the RecyclerView out of an EasyRecyclerView, and pageThrough drives loading more, the
 * "no more" footer and pull-to-refresh on it. Time only moves when frames or settle advance the
 * main looper, so delayed loads run only when a test waits long enough. started discards intents
 * until one of the wanted class, and pageTalksToApp checks the JavaScript bridge that both web
 * screens share.
 */
package com.obvenix.credit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RatingBar;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.bridge.JsBridge;
import com.obvenix.credit.credit.authentication.AuthFourDimeActivity;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.supervise.SuperviseFragment;
import com.obvenix.credit.webview.JsWebViewActivity;
import com.obvenix.credit.webview.WebViewActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class DiscoverSuperviseWebTest extends AppTestBase {

    @Test
    public void discoverTabShowsBannersAndSwitchesTitleTabs() throws Exception {
        View tab = openTab(R.id.id_main_bottom_bar_tab_discover);
        // The discover tab asks for banners of type 1, where the credit tab uses 0.
        assertEquals("1", server.lastRequest("/banner/contents").get("type"));
        ViewPager banners = ((RollPagerView) tab.findViewById(R.id.banner_rpv)).getViewPager();
        assertEquals(2, ((LoopPagerAdapter) banners.getAdapter()).getRealCount());
        String[] functions = {"https://www.service.example/discover/loan", "https://www.service.example/discover/card"};
        // Looping adapter positions cycle over the 2 real banners, so the current item modulo 2
        // selects the URL the visible banner should open, whatever position auto-play has reached.
        int shown = banners.getCurrentItem() % 2;
        banners.getChildAt(0).performClick();
        assertEquals(functions[shown], started(WebViewActivity.class).getStringExtra("url"));

        ViewGroup titles = tab.findViewById(R.id.pager_title_container);
        ViewPager pager = tab.findViewById(R.id.pager_container);
        assertEquals("[贷款, 信用卡]", texts(titles).toString());
        // A fake drag of 70 percent of the width to the left goes past the page-change point, so
        // the pager settles on page 1 and the title selection follows it.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(titles.getChildAt(1).isSelected() && !titles.getChildAt(0).isSelected());
        titles.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(titles.getChildAt(0).isSelected() && !titles.getChildAt(1).isSelected());
    }

    @Test
    public void loansAndCardsPageAndOpenTheApplyPage() throws Exception {
        View tab = openTab(R.id.id_main_bottom_bar_tab_discover);
        // The first page holds 12 loans.
        RecyclerView loans = list(tab.findViewById(R.id.lv_loan));
        View row = loans.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("[闪电借, 低息, 快速, 申请]", texts(row).toString());
        RatingBar stars = (RatingBar) row.findViewById(R.id.rating_bar);
        assertEquals(5f, stars.getRating(), 0f);
        assertEquals(5, stars.getNumStars());
        // For loans, 12 arrive first and 2 more on the next page, then an empty page ends the
        // list.
        pageThrough(loans, "/find/contents", 12, 14);
        // Loans are requested with type 0 and a page size of 12.
        assertEquals("0/12", server.lastRequest("/find/contents").get("type") + "/" + server.lastRequest("/find/contents").get("pageSize"));
        loans.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent apply = started(WebViewActivity.class);
        assertEquals("https://apply.service.example/loan/1", apply.getStringExtra("url"));

        ((ViewPager) tab.findViewById(R.id.pager_container)).setCurrentItem(1);
        RecyclerView cards = list(tab.findViewById(R.id.lv_credit_card));
        pageThrough(cards, "/find/contents", 12, 13);
        assertEquals("1", server.lastRequest("/find/contents").get("type"));
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent card = started(WebViewActivity.class);
        // A card row passes its title as an extra alongside the URL.
        assertEquals("https://apply.service.example/card/2 青年信用卡", card.getStringExtra("url") + " " + card.getStringExtra("title"));

        // The apply intent captured earlier is started as a real screen, which takes its title
        // from the page.
        WebViewActivity page = start(WebViewActivity.class, apply);
        assertEquals("闪电借", text(page.getWindow().getDecorView(), R.id.title_view));
        assertEquals("https://apply.service.example/loan/1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        pageTalksToApp(page);

        // a new main screen's card list starts from the first page again
        View again = openTab(R.id.id_main_bottom_bar_tab_discover);
        ((ViewPager) again.findViewById(R.id.pager_container)).setCurrentItem(1);
        assertEquals(12, ((RecyclerArrayAdapter<?>) list(again.findViewById(R.id.lv_credit_card)).getAdapter()).getAllData().size());
    }

    @Test
    public void superviseTabPagesNewsAndOpensReportPage() throws Exception {
        View tab = openTab(R.id.id_main_bottom_bar_tab_supervise);
        RecyclerView news = list(tab.findViewById(R.id.recyclerView));
        View row = news.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(row).containsAll(Arrays.asList("个人征信报告怎么看？一文读懂各项内容", "1523")));
        // The news list starts with 12 items and ends at 15.
        pageThrough(news, "/NewsInfo/getAllList", 12, 15);
        news.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("https://news.service.example/article/1", started(WebViewActivity.class).getStringExtra("url"));

        String token = UserManager.getInstance().getToken();
        // Praise and report open JsWebViewActivity with buttonType 2 and 1 and the token of the
        // current login.
        tab.findViewById(R.id.praise_btn).performClick();
        Intent praise = started(JsWebViewActivity.class);
        assertEquals("https://app.example/app/user/appLogin?buttonType=2&token=" + token, praise.getStringExtra("url"));
        tab.findViewById(R.id.report_btn).performClick();
        Intent report = started(JsWebViewActivity.class);
        assertEquals("https://app.example/app/user/appLogin?buttonType=1&token=" + token, report.getStringExtra("url"));

        // the tab's view is built again (as on a return from the back stack): its list starts at page 1
        FragmentManager fragments = ((MainActivity) tab.getContext()).getSupportFragmentManager();
        Fragment supervise = fragments.findFragmentByTag(SuperviseFragment.TAG);
        // Detaching and attaching with commitNow rebuilds the fragment's view at once, without
        // idling.
        fragments.beginTransaction().detach(supervise).commitNow();
        fragments.beginTransaction().attach(supervise).commitNow();
        settle();
        assertEquals(12, ((RecyclerArrayAdapter<?>) list(supervise.getView().findViewById(R.id.recyclerView)).getAdapter()).getAllData().size());

        JsWebViewActivity page = start(JsWebViewActivity.class, report);
        // JsWebViewActivity hides the top bar that WebViewActivity shows.
        assertEquals(View.GONE, page.findViewById(R.id.top_bar_container).getVisibility());
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(report.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // The page's file chooser: a picked image goes back to the page, a cancel gives it nothing.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        Uri image = Uri.parse("content://media/external/images/1");
        // A one-element array lets the lambda store its value, and resetting it to an empty array
        // each round tells a null callback apart from no callback.
        Uri[][] got = new Uri[1][];
        for (Intent result : new Intent[]{new Intent().setData(image), null}) {
            got[0] = new Uri[0];
            chrome.onShowFileChooser(web, value -> got[0] = value, null);
            ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
            assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            shadowOf(page).receiveResult(chooser.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
            assertArrayEquals(result == null ? null : new Uri[]{image}, got[0]);
        }
        pageTalksToApp(page);
    }

    @Test
    public void webPageWithoutNetworkShowsNoNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later in the test.
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://news.service.example/article/1");
        WebViewActivity page = start(WebViewActivity.class, intent);
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(page.getString(R.string.state_no_network), text(page.getWindow().getDecorView(), R.id.state_text));
        assertNull(shadowOf(web).getLastLoadedUrl());
        click(page.getWindow().getDecorView(), R.id.state_retry);
        // While offline, retry loads nothing; only after the network is back does it show the
        // WebView and load the URL.
        assertNull(shadowOf(web).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(up);
        click(page.getWindow().getDecorView(), R.id.state_retry);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://news.service.example/article/1", shadowOf(web).getLastLoadedUrl());
    }

    /** A redirect's earlier load timer is cancelled, a closed page leaves the bus, and location waits for the user. */
    @Test
    public void webPagesLetGoOfTimersAndTheBusAndAskForLocation() throws Exception {
        String url = "https://news.service.example/article/1";
        for (Class<? extends Activity> type : Arrays.asList(WebViewActivity.class, JsWebViewActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type,
                    new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url)).setup();
            Activity page = controller.get();
            WebView web = (WebView) page.findViewById(R.id.webview);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Both classes declare a private field named pageTimer, which is read by reflection;
            // renaming it makes getDeclaredField throw.
            Field timer = type.getDeclaredField("pageTimer");
            timer.setAccessible(true);
            client.onPageStarted(web, url, null);
            Timer first = (Timer) timer.get(page);
            // A second onPageStarted acts as a redirect. Timer.schedule throws
            // IllegalStateException on a cancelled timer, so reaching fail means the first timer
            // was left running.
            client.onPageStarted(web, url + "?redirected", null);
            try {
                first.schedule(new TimerTask() {
                    @Override
                    public void run() {
                    }
                }, 1);
                fail(type.getSimpleName() + " kept the first timer");
            } catch (IllegalStateException cancelled) {
            }
            client.onPageFinished(web, url + "?redirected");
            if (page instanceof JsWebViewActivity) {
                Boolean[] allowed = new Boolean[1];
                shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app.example",
                        (origin, allow, retain) -> allowed[0] = allow);
                // Until the user answers the prompt dialog the callback is not invoked; the
                // negative button then passes false.
                assertNull(allowed[0]);
                AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(texts(ask.getWindow().getDecorView()).contains("https://app.example 想要使用您的位置信息"));
                ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                settle();
                assertEquals(Boolean.FALSE, allowed[0]);
            }
            // Destroying the activity must unregister it from EventBus, which is checked for each
            // class.
            controller.pause().stop().destroy();
            assertFalse(type.getSimpleName(), EventBus.getDefault().isRegistered(page));
        }
    }

    /** The page calls the bridge: a toast, a login, the four-element check, and return. */
    private void pageTalksToApp(Activity page) {
        WebView web = (WebView) page.findViewById(R.id.webview);
        // Both web screens register the bridge under the name AppCommonJS.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("AppCommonJS");
        bridge.fun1FromAndroid("提交成功");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        bridge.loginApp();
        View login = start(LoginActivity.class, started(LoginActivity.class)).getWindow().getDecorView();
        type(login, R.id.et_username, "bob2020");
        type(login, R.id.et_password, "abc12345");
        click(login, R.id.btn_login);
        // After login the page is called back through a javascript: URL carrying the new token and
        // '1'.
        assertEquals("javascript:loginAppResult('" + UserManager.getInstance().getToken() + "','1')",
                shadowOf(web).getLastLoadedUrl());

        bridge.checkFourElement();
        View form = start(AuthFourDimeActivity.class, started(AuthFourDimeActivity.class)).getWindow().getDecorView();
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_cid, "310104198506120035");
        type(form, R.id.et_card, "6228480010000000009");
        type(form, R.id.et_phone, "13900005678");
        // The form is submitted once before the SMS code is requested; the code typed in is the
        // one the server recorded for that phone.
        click(form, R.id.button);
        click(form, R.id.tv_get_auth_code);
        type(form, R.id.et_auth_code, server.lastSmsCode("13900005678"));
        click(form, R.id.button);
        assertEquals("javascript:checkFourElementResult('1')", shadowOf(web).getLastLoadedUrl());

        bridge.returnSupervisePage();
        // returnSupervisePage finishes the web page screen.
        assertTrue(page.isFinishing());
    }

    /** The main screen (logged in) on the given bottom tab; returns the tab's fragment view. */
    private View openTab(int tabId) throws Exception {
        // Every call logs in again and starts a fresh main screen; 100 ms lets the chosen tab's
        // fragment load its first data.
        loginAs("bob2020", "abc12345");
        MainActivity main = startMain(0);
        click(main.getWindow().getDecorView(), tabId);
        frames(100);
        return main.findViewById(R.id.id_main_container);
    }

    private static RecyclerView list(EasyRecyclerView view) {
        // The RecyclerView is one of the swipe layout's children; the first child of that type is
        // returned.
        ViewGroup swipe = view.getSwipeToRefresh();
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) swipe.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    /**
     * Scrolling to the end loads the next pages until the list shows "no more"; a pull from the
     * top reloads page 1.
     */
    private void pageThrough(RecyclerView list, String path, int firstPage, int all) throws Exception {
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) list.getAdapter();
        assertEquals(firstPage, adapter.getAllData().size());
        // Each pass scrolls to the last item to trigger loading more, and 2100 ms covers the load;
        // the first pass brings the rest and the second gets an empty page, so the size stays at
        // all.
        for (int i = 0; i < 2; i++) { // the rest, then an empty page
            list.scrollToPosition(adapter.getItemCount() - 1);
            frames(2100);
            settle();
            assertEquals(all, adapter.getAllData().size());
        }
        list.scrollToPosition(adapter.getItemCount() - 1);
        frames(100);
        // The third scroll to the end shows the "no more" footer.
        assertTrue(texts(list).contains("没有更多了"));

        list.scrollToPosition(0);
        frames(100);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // A drag from y 10 to 600 over 150 ms is far enough to trigger the refresh when released.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frame, so the spinner's animation is ended as drawing would end it.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // The spinner is whichever child of the swipe layout is not the list.
        animationEnd.invoke(swipe.getChildAt(swipe.getChildAt(0) == list ? 1 : 0));
        frames(2500);
        settle();
        assertEquals(firstPage, adapter.getAllData().size());
        // The refresh replaces the data with page 1 again, which brings the size back to
        // firstPage.
        assertEquals("1", server.lastRequest(path).get("page"));
        assertFalse(swipe.isRefreshing());
    }

    private static void frames(long millis) {
        // idleFor moves the main looper's clock forward and runs everything posted within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next started screen of the given class (screens started before it are passed over). */
    private static Intent started(Class<?> type) {
        // Intents before the wanted one are consumed and lost, and those without a component,
        // started by action, are skipped; running out of intents fails the test.
        for (Intent next = nextStartedByApp(); next != null; next = nextStartedByApp()) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }
}
