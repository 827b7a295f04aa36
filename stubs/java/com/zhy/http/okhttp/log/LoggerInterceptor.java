/*
 * Stand-in for com.zhy.http.okhttp.log.LoggerInterceptor (okhttputils, not served by Maven Central):
 * a small OkHttp interceptor written from the app's calls, not the library's source. It logs each
 * request and, when asked, the response, and leaves the response body readable for the caller.
 */
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {

    private static final long MAX_LOGGED_BODY = 64 * 1024L;

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Every response body is logged here, up to 64 KiB, whereas okhttputils logs the body only
        // for text-like content types such as JSON or XML.
        if (showResponse) {
            // peekBody copies the start of the body, so the original stream stays unread.
            Log.d(tag, response.code() + " " + response.request().url() + " "
                    + response.peekBody(MAX_LOGGED_BODY).string());
        }
        return response;
    }
}
