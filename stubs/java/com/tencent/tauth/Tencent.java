// A plain stand-in for the QQ SDK (com.tencent.tauth), which is not served, written from its callers.
// There is no QQ app to hand a share to: shareToQQ keeps the request (getLastShared) and reports it
// done at once; no QQ screen is ever opened, so there is no activity result for it to handle.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private static Bundle lastShared;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        // appId and context are ignored here, whereas the QQ SDK builds its instance for that app
        // id.
        return new Tencent();
    }

    /** Keeps a copy of params (req_type, title, summary, targetUrl, imageUrl, appName, cflag). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShared = new Bundle(params);
        if (listener != null) {
            listener.onComplete(lastShared);
        }
    }

    /** What shareToQQ was asked to share last, or null. */
    public static Bundle getLastShared() {
        return lastShared;
    }

    /** Returns whether the result was one of a QQ request: never, here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Returns whether data held a QQ result: never, here. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
