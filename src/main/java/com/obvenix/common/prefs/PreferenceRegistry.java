/*
 * Binds each preference key to exactly one SharedPreferences file, so the same key cannot end up
 * stored in two files. register records the binding and returns the key, which lets it sit in a
 * constant's initializer; getPreferencesForKey later opens the file bound to that key. Files are
 * opened in private mode through the application context, and a null or empty file name means the
 * app's default file.
 */
package com.obvenix.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvenix.common.CommonApplication;
import com.obvenix.common.util.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理，一个SharedPrefs的key只能定义在一个SharedPreferences下面
 */
public final class PreferenceRegistry {

    private static final Map<String, String> registeredKeys = new ConcurrentHashMap<String, String>();
    private static String defaultFileName;

    /**
     * Built once from the package name and cached in a static field; for example, package a.b
     * gives a.b_preferences.
     */
    private static String getDefaultFileName() {
        if (null == defaultFileName) {
            String packageName = CommonApplication.getContext().getPackageName();
            defaultFileName = packageName + "_preferences";
            defaultFileName = defaultFileName.trim();
        }

        return defaultFileName;
    }

    public static String register(String key) {
        return register(key, null);
    }

    /**
     * Registering a key again with the same file does nothing, while a different file throws. A
     * null or empty name is turned into the default file before the comparison, so register(k) and
     * register(k, null) agree.
     */
    public static String register(String key, String preferencesName) {
        if (TextUtils.isEmpty(preferencesName)) {
            preferencesName = getDefaultFileName();
        }
        if (registeredKeys.containsKey(key)) {
            String name = registeredKeys.get(key);
            if (!name.equals(preferencesName)) {
                throw new IllegalStateException(key + "已经在SharedPreferences：" + name + "注册过了，"
                        + " 不能再注册到SharedPreferences：" + preferencesName);
            }
        } else {
            registeredKeys.put(key, preferencesName);
        }

        return key;
    }

    public static SharedPreferences openPreferences(String preferencesName) {
        preferencesName = TextUtils.isEmpty(preferencesName) ?
                getDefaultFileName() : preferencesName;

        return CommonApplication.getContext().getSharedPreferences(preferencesName,
                Context.MODE_PRIVATE);
    }

    /**
     * 返回key所注册的SharedPreferences
     */
    public static SharedPreferences getPreferencesForKey(String key) {
        // An unregistered key throws only when LogUtils.D is set; otherwise name is null and
        // openPreferences falls back to the default file.
        String name = registeredKeys.get(key);
        if (TextUtils.isEmpty(name) && LogUtils.D) {
            throw new IllegalStateException("Register preference key [" + key + "] before use.");
        }
        return openPreferences(name);
    }
}
