/*
 * Hosts a WebView that loads the URL passed in the launching Intent, shows its title in the top
 * bar, and exposes a JsBridge object to page scripts. onCreate reads the extras, configures the
 * WebView, and wires a StateView for the offline and retry cases. It then either loads the page or
 * shows the offline state. PageLoadClient shows a loading dialog on each page start and arms a
 * Timer whose task hands message 1 to timeoutHandler, so the dialog is dismissed on the main
 * thread if the page has not finished within timeoutMillis. Two EventBus subscribers, registered
 * at the end of onCreate and unregistered in onDestroy, push results back into the page by calling
 * its JavaScript functions.
 */
package com.obvenix.credit.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvenix.common.util.NetworkUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.bridge.JsBridge;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.values.BoolValue;
import com.obvenix.credit.widget.StateView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivity {
    private WebView webView = null;
    private PageLoadClient webViewClient;
    private String title = "";
    private String backTitle = "";
    private String url = "";
    private boolean pageFailed = false;
    private StateView statusController;
    /**
     * Replaced on every onPageStarted and read by onPageFinished and by its own TimerTask, which
     * cancels it after the first firing.
     */
    private Timer pageTimer;
    /**
     * Delay before the loading dialog is force-dismissed: a page that has not finished after 10000
     * ms loses its dialog but keeps loading.
     */
    private long timeoutMillis = 10000;

    /**
     * The extra keys must match the ones onCreate reads back.
     */
    public static void start(Context context, String url, String title, String title_back) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("title_back", title_back);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initData() {
    }

    /**
     * Shared by the first load and the retry listener, so a retry always reloads the URL taken
     * from the Intent.
     */
    private void loadPage() {
        webView.loadUrl(url);
    }


    /**
     * Runs on the main thread, as WebView calls require; any BooleanFlag event, whatever it
     * carries, makes the page run checkFourElementResult with '1'.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStateChanged(BooleanFlag event){
        webView.loadUrl("javascript:checkFourElementResult('1')");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fields keep their empty-string defaults only when there is no Intent; a missing
        // extra makes getStringExtra return null.
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            backTitle = intent.getStringExtra("title_back");
        }
        setTopBarTitle(title);

        // The client is installed before any load, so onPageStarted already runs for the first
        // page.
        webViewClient = new PageLoadClient();
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach the JsBridge instance as the global object AppCommonJS.
        webView.addJavascriptInterface(new JsBridge(this), "AppCommonJS");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // The geolocation database is kept in an app-private directory named "database".
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        statusController = new StateView(findViewById(R.id.activity_web_view), findViewById(R.id.webview));
        statusController.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the device is still offline a retry does nothing and the current state
                // stays on screen; state 0 is set just before reloading.
                if (NetworkUtils.isNetworkAvailable(WebViewActivity.this)) {
                    statusController.setState(0);
                    loadPage();
                }
            }
        });

        // Connectivity is checked once at creation; when offline no load is attempted and state 3
        // is shown until a retry succeeds.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            statusController.setState(3);
        } else {
            loadPage();
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper; this lets
     * timer threads dismiss the dialog safely. Only what == 1 acts, and only while the dialog
     * exists and is showing.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (WebViewActivity.this.loadingDialog != null && WebViewActivity.this.loadingDialog.isShowing()) {
                        WebViewActivity.this.dismissLoading();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows and hides the loading dialog around each page load and enforces the timeout.
     */
    private class PageLoadClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The timer is cancelled after dismissing, so the timeout task cannot fire later for a
            // page that already finished.
            WebViewActivity.this.dismissLoading();

            pageTimer.cancel();
            pageTimer.purge();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for redirects too, so each new start shows the dialog again and restarts the
            // timeout.
            WebViewActivity.this.showLoading(WebViewActivity.this.getString(R.string.waiting));

            // 超时后关闭加载框；重定向时页面会再次开始，之前的计时器取消
            if (pageTimer != null) {
                pageTimer.cancel();
            }
            pageTimer = new Timer();
            TimerTask timeTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's background thread, so dismissal is
                    // handed to timeoutHandler rather than done here.
                    Message m = new Message();
                    m.what = 1;
                    timeoutHandler.sendMessage(m);
                    // Cancelling its own timer turns the periodic schedule below into a single
                    // firing.
                    pageTimer.cancel();
                    pageTimer.purge();
                }

            };
            // First run after timeoutMillis, then every 1 ms, but run cancels the timer on the
            // first pass: a page started at t=0 that never finishes posts one message at t=10000
            // ms.
            pageTimer.schedule(timeTask, timeoutMillis, 1L);
        }
    }

    /**
     * Only an enabled value reaches the page, which gets the current UserManager token and '1'
     * through loginAppResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateChanged(final BoolValue value) {
        if (value.isEnabled()) {
            webView.loadUrl("javascript:loginAppResult('" + UserManager.getInstance().getToken() + "','1')");
        }
    }
}
