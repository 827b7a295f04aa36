package com.obvenix.common.net.http;

import okhttp3.v;

/**
 * Holds two shared instances created at class load. The setters replace them for every later
 * caller.
 */
public class HttpClientHolder {

    private static v client = new v();
    private static v secondaryClient = new v();

    public static v getClient() {
        return client;
    }

    public static void setClient(v c) {
        client = c;
    }

    public static v getSecondaryClient() {
        return secondaryClient;
    }

    public static void setSecondaryClient(v c) {
        secondaryClient = c;
    }

}
