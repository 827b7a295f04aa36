/*
 * Holds two shared OkHttpClient instances, a default one and a long-timeout one. Both start as
 * plain default clients until a setter replaces them, and the getters return whatever was set
 * last.
 */
package com.obvenix.common.net.http;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

    private static OkHttpClient client = new OkHttpClient();
    private static OkHttpClient longTimeoutClient = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    public static void setClient(OkHttpClient c) {
        client = c;
    }

    public static OkHttpClient getLongTimeoutClient() {
        return longTimeoutClient;
    }

    public static void setLongTimeoutClient(OkHttpClient c) {
        longTimeoutClient = c;
    }

}
