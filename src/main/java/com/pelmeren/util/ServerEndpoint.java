package com.pelmeren.util;

import java.net.URI;

/**
 * The one setting that points the app at another server. Every server URL literal of the app goes
 * through endpoint(). Without the system property the literal is used as it is; with it, e.g.
 * -Dpcb.server=http://127.0.0.1:8080, "https://api.example/dev/" becomes
 * "http://127.0.0.1:8080/api.example/dev/", so each base keeps its own path on that one server.
 */
public class ServerEndpoint {

    public static final String PROPERTY = "pcb.server";

    public static String endpoint(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String base = server.trim().replaceAll("/+$", "");
        return base + "/" + uri.getHost() + (uri.getRawPath() == null ? "" : uri.getRawPath());
    }
}
