/*
 * Builds an OkHttpClient whose TLS uses the platform's default trust store and OkHttp's standard
 * hostname check. Any setup exception is rethrown unchecked, so callers get either a client or a
 * RuntimeException, never null.
 */
package com.obvenix.credit.cache.glide;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * <p>
 * 图片加载用的client：证书由系统信任的根证书校验，主机名按系统规则校验
 * </p>
 *
 */
public class UnsafeOkHttpClientFactory {
    public static OkHttpClient createUnsafeClient() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the system's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            // Takes the first trust manager and casts it, relying on the default algorithm
            // yielding an X509TrustManager in that position.
            final X509TrustManager systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{systemTrustManager}, null);
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp gets the same trust manager alongside the socket factory so it can verify
            // certificate chains itself.
            builder.sslSocketFactory(sslContext.getSocketFactory(), systemTrustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                }
            });
            return builder.build();
        } catch (final Exception exception) {
            throw new RuntimeException(exception);
        }
    }
}
