/*
 * Sends a Shared item to QQ through the Tencent SDK. One lazily created instance holds the Tencent
 * client, built once from the application context. share copies the item's title, content, link
 * and picture, plus the app name, into a Bundle and hands it with the caller's listener to
 * shareToQQ.
 */
package com.obvenix.credit.share.platform;

import android.app.Activity;
import android.os.Bundle;

import com.obvenix.credit.CreditApplication;
import com.obvenix.credit.R;
import com.obvenix.credit.credit.authentication.CreditAuthActivity;
import com.obvenix.credit.share.bean.Shared;
import com.tencent.tauth.Tencent;

/**
 * Qq 分享管理
 */

public class QqShareManager {

    private static QqShareManager instance;
    private Tencent tencent;

    private QqShareManager() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", CreditApplication.getContext());
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from building two clients.
     */
    public static QqShareManager getInstance() {
        if (instance == null) {
            synchronized (QqShareManager.class) {
                if (instance == null) {
                    instance = new QqShareManager();
                }
            }
        }
        return instance;
    }


    public void share(Shared shared, Activity activity, CreditAuthActivity.ShareAuthListener listener) {

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shared.getTitle());
        params.putString("summary", shared.getContent());
        params.putString("targetUrl", shared.getShareUrl());
        params.putString("imageUrl", shared.getPicture());
        params.putString("appName", activity.getString(R.string.app_name));
        params.putInt("cflag", 0);
        tencent.shareToQQ(activity, params, listener);
    }

}
