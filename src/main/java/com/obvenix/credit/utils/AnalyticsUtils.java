/*
 * Thin static wrappers that forward session, page, event and account statistics calls straight to
 * MobclickAgent, so callers depend only on this class. The calls come in pairs: onResume with
 * onPause, onPageStart with onPageEnd for the same page name, and onProfileSignIn with
 * onProfileSignOff. onKillProcess is the one call with no partner, and onEvent takes an event id
 * string.
 */
package com.obvenix.credit.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {

    /**
     * 账号登出统计（与 onProfileSignIn 成对）
     */
    public static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * 运行进入统计
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * 事件统计
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 页面开始统计
     */
    public static void onPageStart(String clazz) {
        MobclickAgent.onPageStart(clazz);
    }

    /**
     * 页面结束统计
     */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * 页面结束统计
     */
    public static void onPageEnd(String clazz) {
        MobclickAgent.onPageEnd(clazz);
    }

    /**
     * 销毁统计
     */
    public static void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    /**
     * 账号统计
     */
    public static void onProfileSignIn(String account) {
        MobclickAgent.onProfileSignIn(account);
    }
}
