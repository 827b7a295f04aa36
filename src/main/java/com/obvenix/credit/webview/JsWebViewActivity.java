/*
 * Hosts a web page in a WebView that talks to the app through a JavaScript bridge and EventBus
 * events. start() passes the url and title extras, and onCreate configures the WebView, loads the
 * page, then registers for events. Each page start shows a loading dialog and arms a Timer that
 * dismisses it through handler after timeoutMillis. Image uploads go from onShowFileChooser to a
 * system chooser and come back through onActivityResult to the stored WebView callback. Login and
 * authorization events are relayed into the page by running JavaScript functions.
 */
package com.obvenix.credit.webview;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.bridge.JsBridge;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.values.BoolValue;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支持JS交互的H5页面
 */

public class JsWebViewActivity extends BaseActivity {

    private JsWebViewClient webViewClient;
    private WebView webView = null;
    private String title = "";
    private String titleBack = "";
    private String url = "";
    private boolean timeoutFlag = false;
    /**
     * Delay in milliseconds before a still-loading page has its loading dialog dismissed; 10000
     * gives ten seconds.
     */
    private long timeoutMillis = 10000;
    /**
     * Timer for the current page load; it is replaced on every onPageStarted and cancelled on
     * finish or when its task runs.
     */
    private Timer pageTimer;
    /**
     * Bound to the thread that creates the activity, so the Timer's background thread can dismiss
     * the dialog by sending what == 1 here instead of touching views itself. The isShowing check
     * skips the dismiss when onPageFinished has already closed the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    dismissLoading();
                }
            }
        }
    };
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending WebView upload callback; it is answered once with onReceiveValue and then cleared,
     * so a later result is never sent to it twice.
     */
    private ValueCallback<Uri[]> fileUploadCallbackLollipop;

    /**
     * The extra keys set here must match the ones onCreate reads.
     */
    public static void start(Context context, String url, String title, String titleBack) {
        Intent intent = new Intent(context, JsWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("title_back", titleBack);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web_view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            titleBack = intent.getStringExtra("title_back");
        }

        setTopBarTitle(title);
        getTopBarContainer().setVisibility(View.GONE);

        webViewClient = new JsWebViewClient();

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new JsChromeClient());
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);// 不保存表单数据
        webSettings.setUseWideViewPort(true);// 调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 完全显示
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setDatabaseEnabled(true); //开启 database

        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); //设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);  //开启地理定位
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        webSettings.setGeolocationDatabasePath(dir); // 设置定位的数据库路径

        // Exposes JsBridge to page scripts under the global name AppCommonJS. This relies on
        // JavaScript being enabled above, and it comes before loadPage so the first page already
        // sees the bridge.
        webView.addJavascriptInterface(new JsBridge(this), "AppCommonJS");

        loadPage();

        // Registered last, after webView exists, so the event handlers below never run against a
        // null webView; onDestroy unregisters it so no events reach a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadPage() {
        Log.d("ChannelIndex", "mUrl==" + url);
        webView.loadUrl(url);
    }

    private class JsWebViewClient extends WebViewClient {

        /**
         * Closes the loading dialog and stops the pending timer, so its timeout task never runs
         * for a page that has already loaded.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
            pageTimer.cancel();
            pageTimer.purge();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the dialog each time a load begins. The timer below is the fallback that
            // closes it when onPageFinished does not arrive within timeoutMillis.
            showLoading(getString(R.string.waiting));
            // A redirect starts the page again before it finishes: the earlier timer goes.
            if (pageTimer != null) {
                pageTimer.cancel();
            }
            pageTimer = new Timer();
            // Runs on the Timer's own thread, so it only posts a message. It then cancels its
            // timer, so the 1 ms repeat period set below never fires a second time.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    pageTimer.cancel();
                    pageTimer.purge();
                }
            };
            // Example: with timeoutMillis at 10000, the first and only run comes ten seconds after
            // the page starts.
            pageTimer.schedule(task, timeoutMillis, 1);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default result, false, lets the WebView itself load every link.
            return super.shouldOverrideUrlLoading(view, request);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

    }


    class JsChromeClient extends WebChromeClient {
        /**
         * The dialog returns at once, so the answer reaches the page later through callback.
         * retain is false, so the choice is not remembered and the prompt shows again next time.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // 询问用户是否允许该页面定位；第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            new AlertDialog.Builder(JsWebViewActivity.this)
                    .setMessage(getString(R.string.geolocation_prompt, origin))
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the app will answer filePathCallback. It is
            // stored here and answered in onFileChooserResult after the chooser closes.
            fileUploadCallbackLollipop = filePathCallback;
            openImageChooser();
            return true;
        }
    }

    @TargetApi(21)
    private void onFileChooserResult(int requestCode, int resultCode, Intent data) {
        // 10000 is the request code openImageChooser starts the chooser with; other codes are
        // ignored.
        if (requestCode == 10000) {
            if (fileUploadCallbackLollipop == null)
                return;
            // Stays null when the pick is cancelled or fails, and a null value tells the WebView
            // that no file was chosen.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // A multi-item result fills one URI per item; for example, two picked images give
                // an array of length two.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A single data URI, when present, replaces any array built from clipData, so the
                // page then gets just that one file.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            fileUploadCallbackLollipop.onReceiveValue(results);
            // Cleared so that the next chooser result is not delivered to a callback that has
            // already been answered.
            fileUploadCallbackLollipop = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            if (fileUploadCallback != null || fileUploadCallbackLollipop != null) {
                // Null when the result has no data or is not RESULT_OK; this single Uri is for the
                // callback that takes one value.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (fileUploadCallbackLollipop != null) {
                    onFileChooserResult(requestCode, resultCode, data);
                } else if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(result);
                    fileUploadCallback = null;
                }
            }
        }
    }

    private void openImageChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // This request code must equal the 10000 checked in onActivityResult and
        // onFileChooserResult.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    /**
     * 用户中心登录成功之后再调用
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onUserStateChanged(BoolValue event) {
        // Only a true state triggers the call. It runs the page function loginAppResult with the
        // current token and '1', so the page is expected to define that function.
        if (event.isEnabled()) {
            webView.loadUrl("javascript:loginAppResult('" + UserManager.getInstance().getToken() + "','1')");
        }
    }

    /**
     * 授权成功之后再调用
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onAuthStateChanged(BooleanFlag flag) {
        // Runs for every BooleanFlag event whatever its value, and always passes '1' to the page
        // function checkFourElementResult.
        webView.loadUrl("javascript:checkFourElementResult('1')");
    }

}
