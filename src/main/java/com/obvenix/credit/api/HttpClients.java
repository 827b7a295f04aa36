/*
 * Builds the two OkHttp clients that SessionManager installs in HttpClientHolder at startup. One
 * has 10-second connect, read and write timeouts and the other has 30-second ones. Both log every
 * request through a LoggerInterceptor tagged with HttpRequest's simple name. Both install a
 * hostname verifier that passes each check to HttpsURLConnection's default verifier. Each call
 * builds a new, independent client.
 */
package com.obvenix.credit.api;

import com.obvenix.common.net.request.HttpRequest;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class HttpClients {

    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new LoggerInterceptor(HttpRequest.class.getSimpleName(), true))
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS);
        // The default verifier is looked up again on every check rather than captured once, so a
        // later change to HttpsURLConnection's default applies to this client as well.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        return builder.build();
    }

    /**
     * Identical to createClient except that all three timeouts are 30 seconds; it backs
     * HttpClientHolder's long-timeout client.
     */
    public static OkHttpClient createLongTimeoutClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new LoggerInterceptor(HttpRequest.class.getSimpleName(), true))
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        return builder.build();
    }
}
