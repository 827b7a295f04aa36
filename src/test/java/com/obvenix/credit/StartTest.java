/*
 * Drives the app's main flows under Robolectric, each test running real activities against the
 * server kept by the base class. The flows are the first-run guide, lazy creation and hide/show
 * switching of the bottom-bar tabs, restoring the tab after recreation and on a new intent, and
 * the login gate in front of the discover tab. They also cover the double back press that exits,
 * the update dialog through download and install, silent re-login and token rejection, and the
 * network layer's toasts, status handling, signing and preference keys. Robolectric only records
 * started activities and services, so tests read the recorded intent and start the next component
 * themselves. MainActivity's selected tab is reset before each test, and LogUtils.D and the
 * security manager are put back in finally blocks.
 */
package com.obvenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.exception.ServerStatusException;
import com.obvenix.common.net.http.HttpClientHolder;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.LogUtils;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.credit.CreditFragment2;
import com.obvenix.credit.discover.DiscoverFragment;
import com.obvenix.credit.guide.WelcomeGuideActivity;
import com.obvenix.credit.me.MeFragment;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.supervise.SuperviseFragment;
import com.obvenix.credit.update.DownLoadService;
import com.obvenix.credit.update.DownloadReceiver;
import com.obvenix.credit.update.bean.UpdateVersion;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.Permission;

import okhttp3.ConnectionPool;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    /** MainActivity keeps the selected tab in a static: a new process starts on the credit tab. */
    @Before
    public void firstTab() throws Exception {
        // A tab clicked in an earlier test would otherwise carry into the next one, since the
        // static outlives each activity within the one JVM.
        selectTab(0);
    }

    /**
     * Gives null for a tab that has never been selected, because tabs are added to the fragment
     * manager only on their first selection.
     */
    private static Fragment tab(Activity main, String tag) {
        return ((MainActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * RadioGroup gives -1 when no button is checked, which matches no tab id.
     */
    private static int checkedTab(Activity main) {
        return ((RadioGroup) main.findViewById(R.id.id_main_bottom_bar)).getCheckedRadioButtonId();
    }

    /**
     * Clicks by id inside the window's decor view, so anything in the activity's window can be
     * reached.
     */
    private static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }


    @Test
    public void guideShowsFourPagesAndEntersMain() {
        WelcomeGuideActivity guide = start(WelcomeGuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_viewPage);
        View dots = guide.findViewById(R.id.view_pager_point_view);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        // Page index 3 is the last of the four; the dots are made INVISIBLE there, which keeps
        // their space in the layout, unlike GONE.
        pager.setCurrentItem(3);
        assertEquals(View.INVISIBLE, dots.getVisibility());

        guide.findViewById(R.id.btn_login).performClick();
        assertTrue(SharedPrefs.getBoolean(PreferenceRegistry.register("first_open")));
        Intent next = nextStarted(guide);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The guide finishes itself, so it is not left under the main screen in the back stack.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tabsAreCreatedOnFirstSelectionAndSwitchedByHideShow() {
        loginAs("alice01", "abc12345");
        MainActivity main = start(MainActivity.class);
        Fragment credit = tab(main, CreditFragment2.TAG);
        assertTrue(credit.isVisible());
        // The Me fragment does not exist yet: only the starting tab is created with the activity.
        assertNull(tab(main, MeFragment.TAG));

        click(main, R.id.id_main_bottom_bar_tab_me);
        assertTrue(tab(main, MeFragment.TAG).isVisible());
        assertTrue(credit.isHidden());
        click(main, R.id.id_main_bottom_bar_tab_discover);
        // Going through discover first makes it the tab to be hidden when supervise is shown,
        // which is checked next.
        click(main, R.id.id_main_bottom_bar_tab_supervise);
        assertTrue(tab(main, SuperviseFragment.TAG).isVisible());
        assertTrue(tab(main, DiscoverFragment.TAG).isHidden());
        click(main, R.id.id_main_bottom_bar_tab_credit);
        assertTrue(credit.isVisible());
        assertTrue(tab(main, MeFragment.TAG).isHidden());
        // The same instance as before: switching back never re-creates a tab's fragment.
        assertTrue(credit == tab(main, CreditFragment2.TAG));
    }

    @Test
    public void selectedTabSurvivesRecreationAndStartSelectsATab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.id_main_bottom_bar_tab_me);
        Bundle saved = new Bundle();
        // This order matches a real teardown, and the bundle then holds the fragment manager's
        // state, including the Me fragment.
        controller.pause().saveInstanceState(saved).stop().destroy();
        selectTab(0); // the process was ended while the app was away
        // Creating with the saved bundle lets the fragment manager restore the Me fragment by
        // itself, so if the activity also added one, the count below would be 2.
        controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        settle();
        MainActivity main = controller.get();
        // The static was reset to the credit tab above, so the checked Me tab can only have come
        // from the bundle.
        assertEquals(R.id.id_main_bottom_bar_tab_me, checkedTab(main));
        int meTabs = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            meTabs += fragment instanceof MeFragment ? 1 : 0;
        }
        assertEquals(1, meTabs); // the restored tab is shown again, no second copy is added

        // Tab indexes as these tests use them: 0 credit, 2 supervise, 3 me.
        MainActivity.start(main, 2);
        Intent intent = nextStarted(main);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // newIntent calls onNewIntent on the same activity instead of creating one, so the tab
        // change must come from that method.
        controller.newIntent(intent); // SINGLE_TOP: delivered to the running one
        settle();
        assertEquals(R.id.id_main_bottom_bar_tab_supervise, checkedTab(main));
        assertTrue(tab(main, SuperviseFragment.TAG).isVisible());
    }

    @Test
    public void discoverWithoutTokenOpensLoginAndAfterLoginSelectsDiscover() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.id_main_bottom_bar_tab_discover);
        // Starts for a result are recorded rather than run; this takes the recorded one off the
        // list.
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        assertEquals(257, forLogin.requestCode);
        // While login is open, the bar stays on credit and the discover tab is not created.
        assertEquals(R.id.id_main_bottom_bar_tab_credit, checkedTab(main));
        assertNull(tab(main, DiscoverFragment.TAG));

        // Started with the very intent main asked for, so login sees the same extras.
        LoginActivity login = start(LoginActivity.class, forLogin.intent);
        type(login.getWindow().getDecorView(), R.id.et_username, "alice01");
        type(login.getWindow().getDecorView(), R.id.et_password, "abc12345");
        click(login.getWindow().getDecorView(), R.id.btn_login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // receiveResult looks up the request code recorded for this intent and passes it to main's
        // onActivityResult, with no result data.
        shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), null);
        settle();
        assertEquals(R.id.id_main_bottom_bar_tab_discover, checkedTab(main));
        assertTrue(tab(main, DiscoverFragment.TAG).isVisible());
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() {
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        assertEquals(main.getString(R.string.string_tips_exit), toast());
        // Moves the main looper's clock one millisecond past two seconds, so the press below
        // counts as a first press again.
        ShadowLooper.idleMainLooper(2001, java.util.concurrent.TimeUnit.MILLISECONDS);
        main.onBackPressed(); // the window has passed: only the hint again
        SecurityManager before = System.getSecurityManager();
        // System.exit asks the security manager first, so throwing from checkExit turns the exit
        // into an exception here and keeps the test JVM alive. The empty checkPermission lets
        // every other check pass, including setting the manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // A second press with no time passed since the one above, inside the two-second
            // window, so the app exits.
            main.onBackPressed();
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Put back even when the assertion fails, or every later exit in this JVM would throw.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void newerVersionOffersUpdateThatDownloadsAndInstalls() {
        // The second argument is the force flag: 0 gives a dialog the user may cancel, while 1 in
        // the next test gives one that cannot be cancelled.
        server.setLatestVersion("1.1.0", 0);
        start(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Application app = RuntimeEnvironment.getApplication();
        // The click only records a service start; the service is built and run by hand below, with
        // flags 0 and start id 1.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        // DownLoadService does its work on its own looper thread, so idling only the main looper
        // would leave the download never enqueued.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle(); // the IntentService's worker
        }
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // DownloadReceiver.downloadId holds the id of the enqueued download, and the shadow
        // DownloadManager keeps each request by its id.
        assertEquals("https://download.service.example/app/credit-latest.apk",
                shadowOf(shadowOf(downloads).getRequest(DownloadReceiver.downloadId)).getUri().toString());

        // Stands for the system's completion broadcast and carries the id the app enqueued.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownloadReceiver.downloadId));
        settle();
        Intent install = nextStartedByApp();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("sampleapp.apk"));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndNoNewerVersionShowsNothing() {
        server.setLatestVersion("2.0.0", 1);
        MainActivity main = start(MainActivity.class);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());
        ((AlertDialog) forced).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(main.isFinishing()); // declining the forced update leaves the app

        // a version that leaves lastForce out goes through a parcel too
        UpdateVersion unset = JsonUtil.fromJson("{\"versionID\":\"2.0.0\"}", UpdateVersion.class);
        // Parcel.obtain takes a pooled parcel. Writing leaves the position at the end, so it is
        // rewound before reading, or createFromParcel would read past the data.
        Parcel parcel = Parcel.obtain();
        unset.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A missing lastForce must come back as null, not as a default value.
        assertNull(UpdateVersion.CREATOR.createFromParcel(parcel).getLastForce());

        // Clears the last dialog on record, so a null below means this start showed none.
        ShadowDialog.reset();
        // The test expects 0.9.0 to count as not newer than the app.
        server.setLatestVersion("0.9.0", 0);
        start(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void savedLoginIsRestoredSilentlyAtStart() throws Exception {
        // Index 3 opens the Me tab, which shows the not-logged-in view while there is no session.
        MainActivity main = startMain(3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.not_login_view).getVisibility());

        LoginActivity.saveLoginInfo("alice01", "abc12345");
        // Running onCreate again repeats the application's start with the login just saved, as a
        // new process would.
        RuntimeEnvironment.getApplication().onCreate(); // CreditApplication: SessionManager.init
        settle();
        assertEquals("alice01", UserManager.getInstance().getUserInfo().getAccount());
        assertFalse(UserManager.getInstance().getToken().isEmpty());
        // The server records each request's form fields by path, which shows the login really went
        // out.
        assertEquals("alice01", server.lastRequest("/user/login").get("account"));
        assertEquals("张三", text(main.getWindow().getDecorView(), R.id.tv_name)); // the me tab heard BoolValue
    }

    @Test
    public void rejectedTokenOpensLoginWhichClearsTheSession() throws Exception {
        UserManager.getInstance().setToken("a-token-the-server-dropped");
        MainActivity main = startMain(3); // the me tab asks for the user's info

        // The re-login is asked for by an action string rather than a class, so the manifest must
        // map it to LoginActivity, as checked just below.
        Intent relogin = nextStartedByApp();
        assertEquals("com.obvenix.credit.me.user.LoginActivity", relogin.getAction());
        assertTrue(relogin.getBooleanExtra("isTokenInvalid", false));
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(relogin, 0).activityInfo.name);
        start(LoginActivity.class, relogin);
        // Login clears the token to an empty string, not null, and the Me tab falls back to its
        // not-logged-in view.
        assertEquals("", UserManager.getInstance().getToken());
        assertEquals(View.VISIBLE, main.findViewById(R.id.not_login_view).getVisibility());
    }

    /** ResponseHandler: types 2/3 show resMsg unless the request was marked cancel-pending; others nothing. */
    @Test
    public void responseTypesShowTheMessageOrNothing() {
        // A wrong password makes the server reply with a message type, and the handler shows
        // resMsg as a toast.
        ServiceApi.login("alice01", "wrong-password").execute(new StringCallback());
        settle();
        assertEquals("账号或密码错误", toast());

        int shown = ShadowToast.shownToastCount();
        HttpRequest pending = ServiceApi.login("alice01", "wrong-password");
        pending.execute(new StringCallback());
        // Marked after sending but before settle delivers the reply, so the reply meets the mark
        // and its message is dropped.
        pending.markCancelPending();
        settle();
        ServiceApi.getVersionInfo().execute(new StringCallback()); // type 4: no update
        settle();
        // The count is compared rather than the text, since the last toast would still be the one
        // from the first login.
        assertEquals(shown, ShadowToast.shownToastCount());
        // No activity, such as a login or install screen, was started either.
        assertNull(nextStartedByApp());
    }

    /** A reply with an error status is a failure, and its connection goes back to the pool. */
    @Test
    public void errorStatusIsAFailureAndFreesTheConnection() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back from the address below.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            // 100 KiB is 102,400 bytes, sent with a fixed length.
            byte[] body = new byte[100 * 1024]; // more than the request logger peeks at
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        busy.start();
        try {
            // A one-element array, so the anonymous callback can store the result in a local.
            IOException[] failure = new IOException[1];
            new HttpRequest.Builder().setRequest(new Request.Builder()
                    .url("http://127.0.0.1:" + busy.getAddress().getPort() + "/").build()).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onFailure(IOException e) {
                            failure[0] = e;
                        }
                    });
            settle();
            assertTrue(failure[0] instanceof ServerStatusException);
            ConnectionPool pool = HttpClientHolder.getClient().connectionPool();
            // Every pooled connection is idle only if the 503 body was read or closed; a response
            // left open keeps its connection out of the idle count.
            assertEquals(pool.connectionCount(), pool.idleConnectionCount());
        } finally {
            // Stops with no delay, even when an assertion failed.
            busy.stop(0);
        }
    }

    /** The sign covers the raw values (the body is encoded after): the server accepts it. */
    @Test
    public void signMatchesTheServersRule() throws Exception {
        // The value has &, =, +, a space, non-ASCII letters and %, all of which form encoding
        // changes, so a sign over the encoded body instead of the raw value would not match.
        String odd = "a&b=c+d 信用%";
        final String[] reply = new String[1];
        ServiceApi.checkAccount(odd).execute(new StringCallback() {
            @Override
            public void onSuccess(String s) {
                reply[0] = s;
            }
        });
        settle();
        // The reply is the failure message, so a rejection shows what the server said.
        assertFalse(reply[0], reply[0].contains("1001"));
        // The server decodes the value back to exactly what was sent.
        assertEquals(odd, server.lastRequest("/user/checkAccount").get("account"));
    }

    /** A key belongs to one prefs file; an unregistered key is refused while debugging. */
    @Test
    public void preferenceKeysBelongToOneFile() {
        String key = PreferenceRegistry.register("startTestKey", "start_test");
        // Registering the same key to the same file again is allowed and gives the same key.
        assertEquals(key, PreferenceRegistry.register("startTestKey", "start_test"));
        SharedPrefs.putString(key, "v");
        assertEquals("v", RuntimeEnvironment.getApplication()
                .getSharedPreferences("start_test", Context.MODE_PRIVATE).getString(key, null));
        try {
            // Registering without a file name, for a key already bound to start_test, counts as a
            // second file and throws.
            PreferenceRegistry.register("startTestKey");
            fail("a key registered to two files");
        } catch (IllegalStateException expected) {
        }
        // The check on unregistered keys runs only with LogUtils.D on; it is set back in finally
        // because the static outlives this test.
        LogUtils.D = true;
        try {
            SharedPrefs.getString("startTestUnregistered");
            fail("an unregistered key was read");
        } catch (IllegalStateException expected) {
        } finally {
            LogUtils.D = false;
        }
    }
}
