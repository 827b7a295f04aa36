/*
 * A single static entry point that checks the banner's function string and chooses between the
 * in-app web view and an implicit Intent built from that string, returning early at each decision.
 */
package com.obvenix.credit.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvenix.credit.credit.bean.Banner;
import com.obvenix.credit.webview.WebViewActivity;

/**
 * Acts on a tapped banner by its function: a web address opens in WebViewActivity, any other
 * value is taken as the action of a screen of the app. A banner without a function does nothing.
 */
public class BannerClickHelper {

    public static void handleClick(Banner banner, Context context) {
        String function = banner.getFunction();
        if (TextUtils.isEmpty(function)) {
            return;
        }
        if (function.startsWith("http://") || function.startsWith("https://")) {
            WebViewActivity.start(context, function, "", "");
            return;
        }
        Intent intent = new Intent(function);
        // The activity is started only when one resolves the action, which avoids
        // ActivityNotFoundException; unknown actions are silently ignored.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
