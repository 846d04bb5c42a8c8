package com.garsanix.util;

import com.android.volley.toolbox.HurlStack;

import java.net.URI;

/**
 * Points every web-service address at another server when the Java system property
 * "server.url" is set (for example "http://127.0.0.1:8089"): the scheme and host (and port) of
 * the address are replaced by it, the path and query stay. Without the property the address is
 * used as written. Used by AppSingleton's queue, VolleyMultiPartRequestNew and FetchURL.
 */
public class ServerUrlRewriter implements HurlStack.UrlRewriter {

    public static final String PROPERTY = "server.url";

    @Override
    public String rewriteUrl(String originalUrl) {
        return rewrite(originalUrl);
    }

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (url == null || server == null || server.trim().length() == 0) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        try {
            URI uri = new URI(url);
            StringBuilder rewritten = new StringBuilder(server);
            if (uri.getRawPath() != null) {
                rewritten.append(uri.getRawPath());
            }
            if (uri.getRawQuery() != null) {
                rewritten.append('?').append(uri.getRawQuery());
            }
            return rewritten.toString();
        } catch (Exception e) {
            return url;
        }
    }
}
