package com.pelmeren.util;

import com.squareup.okhttp.OkHttpClient;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Builds OkHttp clients for the Retrofit data sources.
 */
public class OkHttpClientFactory {

    /**
     * A client with the given timeouts (seconds) whose TLS accepts any certificate and host name.
     * Callers that want the platform's checks back set the socket factory and the host name
     * verifier to null.
     */
    public static OkHttpClient getClientAcceptingUntrustedCerts(int connectTimeoutSec, int readTimeoutSec) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(connectTimeoutSec, TimeUnit.SECONDS);
        client.setReadTimeout(readTimeoutSec, TimeUnit.SECONDS);

        try {
            TrustManager[] trustAll = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAll, new SecureRandom());
            client.setSslSocketFactory(sslContext.getSocketFactory());
            client.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            // no TLS context: the client keeps the platform's defaults
        }
        return client;
    }
}
