/*
 * Sets up and tears down each test's server and app state, and gives the helpers every test uses
 * to drive screens and read what they show. startServer runs before each test, and subclasses
 * reach the running server through the server field. settle is the single sync point: start, click
 * and loginAs all end with it, so an assertion runs only after the app's HTTP calls and the
 * main-looper work they post are done. The view helpers find views by id and read texts, images
 * and recorded Intents off Robolectric's shadows.
 */
package com.obvenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvenix.common.net.http.HttpClientHolder;
import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.bootstrap.SessionManager;
import com.obvenix.credit.device.AndroidKeyStoreStandIn;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.server.StandInServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets its own stand-in server (stubs/server) on 127.0.0.1, and the app reaches it
 * through the api.base setting; stubs/device stands in for the device's key store. Robolectric
 * keeps the app's static singletons from test to test, so the session and EventBus are reset here
 * the way a new process would start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created fresh in startServer and stopped in stopServer; subclasses read and change its
     * accounts and recorded requests.
     */
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Installed before any app code of this test runs.
        AndroidKeyStoreStandIn.install();
        // Built with port 0; the port actually used is read back through getPort and baseUrl.
        server = new StandInServer(0);
        server.start();
        System.setProperty("api.base", server.baseUrl());
        // Clears the token, user info and login flag a previous test may have left in the
        // UserManager singleton.
        UserManager.getInstance().setToken(null);
        UserManager.getInstance().setUserInfo(null);
        UserManager.getInstance().setLoggedIn(false);
        // Nulling EventBus's static default instance makes the next getDefault create a new bus,
        // so subscribers from earlier tests' screens no longer receive events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until every request the app sent is answered and handled. */
    protected static void settle() {
        // If the app still has calls running after 15 seconds, the wait fails with an error.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs whatever is posted to the main looper, including callbacks from HTTP calls that
            // have just finished.
            ShadowLooper.idleMainLooper();
            // Checks both HTTP clients, because a request may go out through either.
            boolean busy = HttpClientHolder.getClient().dispatcher().runningCallsCount()
                    + HttpClientHolder.getLongTimeoutClient().dispatcher().runningCallsCount() > 0;
            // Both conditions are checked in one pass, since a handled answer can post more work
            // or start a further request.
            if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app's requests did not finish");
            }
            try {
                // Sleeping briefly lets the HTTP threads make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in as the app restores a saved login at start (SessionManager.init). */
    protected void loginAs(String account, String password) {
        // Saves the account and password as the login screen would, so that init finds them and
        // logs in.
        LoginActivity.saveLoginInfo(account, password);
        SessionManager.getInstance().init();
        // Waits for the login request that init sends.
        settle();
    }

    /** MainActivity started on a tab (0 credit .. 3 me): its static currentTab keeps the last tab used. */
    protected static MainActivity startMain(int tab) throws Exception {
        selectTab(tab);
        return start(MainActivity.class);
    }

    /** Sets the tab (0 credit .. 3 me) that MainActivity's static currentTab starts on. */
    protected static void selectTab(int tab) throws Exception {
        // currentTab is private and static, so it is set by reflection before MainActivity is
        // created.
        Field currentTab = MainActivity.class.getDeclaredField("currentTab");
        currentTab.setAccessible(true);
        currentTab.setInt(null, tab);
    }

    /** The texts of the latest toast (the app's MessageToast and IconToast). */
    protected static String toast() {
        // A toast's view may hold more than one TextView; their texts are joined with spaces.
        return String.join(" ", texts(ShadowToast.getLatestToast().getView()));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the Activity through create, start and resume, and settle then waits for the
        // requests those steps started.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** A tap while the server can't be reached: the failure is shown and no loading dialog stays. */
    protected void clickWithServerDown(View root, int id) {
        // No server is listening at this address, so the tap's request fails.
        System.setProperty("api.base", "http://127.0.0.1:1/app");
        click(root, id);
        assertEquals("连接服务器失败！", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The real base is restored, so later taps in the test reach the server again.
        System.setProperty("api.base", server.baseUrl());
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the oldest Intent the Activity started and removes it from the record,
        // so repeated calls step through the starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Intent nextStartedByApp() {
        // For Activities started through the application context instead of through an Activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Sets the text without settling; any request that the change triggers is waited for by the
     * next settle.
     */
    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        // The tap's handler may send requests, so the helper settles before returning.
        root.findViewById(id).performClick();
        settle();
    }

    /** The drawable resource an ImageView shows. */
    protected static int image(View root, int id) {
        // Robolectric's drawable shadow records the resource id the drawable was loaded from.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown in the view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is invisible or gone is skipped along with its whole subtree, so the list
        // matches what is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and texts are gathered depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String pref(String key) {
        // The key is registered before it is read.
        return SharedPrefs.getString(PreferenceRegistry.register(key));
    }
}
