/*
 * Keeps the running Application object and a main-looper Handler in static fields, so any code can
 * reach an app-wide Context or post work to the UI thread. Both are assigned only in onCreate, so
 * every getter returns null if it is called before the platform has created the application.
 */
package com.obvenix.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base application: holds the application instance and a handler on the main thread.
 */
public class CommonApplication extends Application {

    private static CommonApplication instance;
    private static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static CommonApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Handler bound to the main looper; network results are posted through it to UI code.
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }
}
