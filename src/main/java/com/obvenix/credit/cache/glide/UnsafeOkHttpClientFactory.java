package com.obvenix.credit.cache.glide;

import android.annotation.SuppressLint;

import com.obvenix.common.net.request.HttpRequest;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * <p>
 * 绕过ssl来处理
 * </p>
 *
 */
public class UnsafeOkHttpClientFactory {
    public static OkHttpClient createUnsafeClient() {
        try {
            final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            }};
            HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            final String className = HttpRequest.class.getSimpleName();
            builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @SuppressLint("BadHostnameVerifier")
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
            return builder.build();
        } catch (final Exception exception) {
            throw new RuntimeException(exception);
        }
    }
}
