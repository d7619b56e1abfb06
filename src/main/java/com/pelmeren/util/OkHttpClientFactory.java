package com.pelmeren.util;

import com.squareup.okhttp.OkHttpClient;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * Builds OkHttp clients for the Retrofit data sources.
 */
public class OkHttpClientFactory {

    /**
     * A client with the given timeouts (seconds) whose TLS uses the platform's certificate and host name checks.
     */
    public static OkHttpClient getClient(int connectTimeoutSec, int readTimeoutSec) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(connectTimeoutSec, TimeUnit.SECONDS);
        client.setReadTimeout(readTimeoutSec, TimeUnit.SECONDS);

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            client.setSslSocketFactory(sslContext.getSocketFactory());
            client.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        } catch (Exception e) {
            // no TLS context: the client keeps the platform's defaults
        }
        return client;
    }
}
