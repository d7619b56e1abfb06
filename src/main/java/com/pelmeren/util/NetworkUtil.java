package com.pelmeren.util;

import retrofit.RequestInterceptor;

/**
 * Holds the session cookie the login answer sets and hands it to every Retrofit request.
 */
public class NetworkUtil {

    /**
     * The "name=value" part of the last Set-Cookie header, null before the first login.
     */
    private static String cvalue;

    private static final RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            if (cvalue != null) {
                request.addHeader("Cookie", cvalue);
            }
        }
    };

    public static RequestInterceptor getRequestInterceptor() {
        return requestInterceptor;
    }

    /**
     * Keeps the cookie of a Set-Cookie header value; its attributes (Path, Expires, ...) are
     * dropped, e.g. "JSESSIONID=ab12; Path=/; HttpOnly" keeps "JSESSIONID=ab12".
     */
    public static void setCvalue(String setCookieValue) {
        if (setCookieValue == null) {
            cvalue = null;
            return;
        }
        int end = setCookieValue.indexOf(';');
        cvalue = (end < 0 ? setCookieValue : setCookieValue.substring(0, end)).trim();
    }
}
