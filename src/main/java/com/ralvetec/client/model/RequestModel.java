/*
 * The constructor is private, so every instance comes from parse and holds an http or https url.
 */
package com.ralvetec.client.model;

import android.net.Uri;

/** A request that a page asks the app to send. */
public final class RequestModel {
    public final String url;

    private RequestModel(String url) {
        this.url = url;
    }

    /** Only http(s) urls are sent. */
    public static RequestModel parse(String url) {
        // The scheme's case is ignored, so HTTPS passes. A url with no scheme gives null, which
        // fails both checks and is rejected.
        String scheme = Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("not an http url: " + url);
        }
        return new RequestModel(url);
    }
}
