/*
 * Lets JavaScript running in a WebView drive the host Android activity: show a long toast, open
 * the login or four-element authentication screen, or finish the activity. Every method acts
 * through the activity passed to the constructor.
 */
package com.obvenix.credit.bridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obvenix.credit.credit.authentication.AuthFourDimeActivity;
import com.obvenix.credit.me.user.LoginActivity;

/**
 * H5与android交互的桥梁类
 */
public class JsBridge {

    Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void fun1FromAndroid(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void loginApp() {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void checkFourElement() {
        Intent intent = new Intent(activity, AuthFourDimeActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void returnSupervisePage() {
        activity.finish();
    }
}
