/*
 * Keeps the current session for the whole process in one lazily created instance: a logged-in
 * flag, a token and the user's info. The flag is set separately from the token, so setting a token
 * does not mark the user logged in.
 */
package com.obvenix.credit.beans.me.user;

import android.text.TextUtils;

/**
 * Func: Token & User Info Manger: Singleton
 */
public class UserManager {

    private static UserManager instance;
    private boolean loggedIn = false; // 是否已经登录
    private String token;
    private UserInfo userInfo;

    private UserManager() { }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if(instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null argument is replaced by an empty UserInfo, so after this call the stored info is
        // never null.
        this.userInfo = userInfo != null ? userInfo : new UserInfo();
    }

    public void setToken(String token) {
        // null and "" both become "", so getToken always returns a non-null string.
        this.token = TextUtils.isEmpty(token) ? "" : token;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        return token;
    }

    public UserInfo getUserInfo() {
        // When nothing was ever set, each call returns a new empty UserInfo that is not stored, so
        // changes made to it are lost.
        return userInfo != null ? userInfo : new UserInfo();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
