/*
 * Opens a target activity only for a signed-in user. An empty or null token sends the user to
 * LoginActivity instead, and this code does not open the target afterwards.
 */
package com.obvenix.credit.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.me.user.LoginActivity;

public class LoginGuard {

    public static void startActivityCheckLogin(Context context, Class<?> targetClass) {
        String token = UserManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            context.startActivity(new Intent(context, targetClass));
        }
    }
}
