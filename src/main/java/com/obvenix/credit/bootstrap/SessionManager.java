/*
 * Startup bootstrap run through init(). It installs the app's two HTTP clients, fills
 * CreditConfig's static device fields, tries to log in again with saved credentials, and starts
 * analytics. The order matters: the clients must exist before the login request is sent, and the
 * channel must be read before analytics is configured with it. A successful re-login stores the
 * user data, updates UserManager and posts BoolValue(true) on the default EventBus.
 */
package com.obvenix.credit.bootstrap;

import android.provider.Settings;
import android.text.TextUtils;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.HttpClientHolder;
import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.VersionUtil;
import com.obvenix.credit.CreditApplication;
import com.obvenix.credit.api.HttpClients;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.beans.CreditConfig;
import com.obvenix.credit.beans.me.user.LoginInfo;
import com.obvenix.credit.beans.me.user.UserInfo;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.values.BoolValue;
import com.obvenix.credit.utils.ChannelUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class SessionManager {

    private static SessionManager instance;

    private SessionManager() {
    }

    /**
     * Lazy singleton: the null check is repeated inside the class lock, so when several threads
     * make the first call together only one instance is created.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) instance = new SessionManager();
            }
        }
        return instance;
    }

    /**
     * Replaces the holder's clients on every call, so init should run once per process.
     */
    private void initHttpClients() {
        //http
        HttpClientHolder.setClient(HttpClients.createClient());
        //http long timeout
        HttpClientHolder.setLongTimeoutClient(HttpClients.createLongTimeoutClient());
    }

    private void initDeviceInfo() {
        CreditConfig.deviceId = Settings.System.getString(CreditApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        CreditConfig.versionName = VersionUtil.getVersionName(CreditApplication.getInstance());
        CreditConfig.source = "A001";
        CreditConfig.phoneType = "Android";
        CreditConfig.channel = ChannelUtils.getChannel(CreditApplication.getInstance());
    }

    private void initAnalytics() {
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(CreditApplication.getInstance(), "YOUR_UMENG_APP_KEY", CreditConfig.channel));
        // Turns off the per-activity duration tracking, because the base screens report page start
        // and end themselves through AnalyticsUtils.
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 恢复登录
     */
    private void restoreLogin() {
        //read default
        String loginJson = SharedPrefs.getString(PreferenceRegistry.register("loginInfo"));
        // Nothing happens when no login JSON is saved or when the saved account or password is
        // empty.
        if (!TextUtils.isEmpty(loginJson)) {
            LoginInfo loginInfo = JsonUtil.fromJson(loginJson, LoginInfo.class);
            if (!TextUtils.isEmpty(loginInfo.getAccount()) && !TextUtils.isEmpty(loginInfo.getPassword())) {
                //request
                ServiceApi.login(loginInfo.getAccount(), loginInfo.getPassword())
                        .execute(new StringCallback() {
                            // Only the success path is handled. A response whose type is not 1
                            // changes nothing and posts no event.
                            @Override
                            public void onSuccess(String s) {
                                BaseResponse response = JsonUtil.fromJson(s, BaseResponse.class);
                                // On type 1, resContent is both saved under userInfo and parsed
                                // into UserInfo. The logged-in flag is true only when the user's
                                // type is 4 and state is 2; for example, type 4 with state 1
                                // stores the user but stays logged out.
                                if (response.getType() == 1) {
                                    //save default
                                    SharedPrefs.putString(PreferenceRegistry.register("userInfo"), response.getResContent());
                                    //set user
                                    UserInfo userInfo = JsonUtil.fromJson(response.getResContent(), UserInfo.class);
                                    UserManager.getInstance().setToken(userInfo.getToken());
                                    UserManager.getInstance().setUserInfo(userInfo);
                                    UserManager.getInstance().setLoggedIn(userInfo.getType() == 4 && userInfo.getState() == 2);
                                    //emit login
                                    EventBus.getDefault().post(new BoolValue(true));
                                }
                            }
                        });
            }
        }
    }

    /**
     * 初始化
     */
    public void init() {
        // initHttpClients must come before restoreLogin, which sends a request, and initDeviceInfo
        // must come before initAnalytics, which reads CreditConfig.channel.
        initHttpClients();
        initDeviceInfo();
        restoreLogin();
        initAnalytics();
    }
}
