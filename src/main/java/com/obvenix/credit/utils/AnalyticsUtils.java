package com.obvenix.credit.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {

    /**
     * 保存统计记录
     */
    public static void flush() {
        MobclickAgent.a();
    }

    /**
     * 运行进入统计
     */
    public static void onResume(Context context) {
        MobclickAgent.b(context);
    }

    /**
     * 事件统计
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.a(context, eventId);
    }

    /**
     * 页面开始统计
     */
    public static void onPageStart(String clazz) {
        MobclickAgent.a(clazz);
    }

    /**
     * 页面结束统计
     */
    public static void onPause(Context context) {
        MobclickAgent.a(context);
    }

    /**
     * 页面结束统计
     */
    public static void onPageEnd(String clazz) {
        MobclickAgent.b(clazz);
    }

    /**
     * 销毁统计
     */
    public static void onKillProcess(Context context) {
        MobclickAgent.c(context);
    }

    /**
     * 账号统计
     */
    public static void onProfileSignIn(String account) {
        MobclickAgent.c(account);
    }
}
