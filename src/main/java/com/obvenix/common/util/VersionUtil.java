/*
 * Reads the app's versionName from the package manager for the package of the given context.
 */
package com.obvenix.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 版本工具类
 */
public class VersionUtil {

    public static String getVersionName(Context context) {
        // Stays empty when versionName is null or empty, or when the package lookup throws, so
        // callers get a non-null string; the failure is logged.
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = TextUtils.isEmpty(packInfo.versionName) ? "" : packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("VersionName", "Exception", e);
        }
        
        return versionName;
    }
}
