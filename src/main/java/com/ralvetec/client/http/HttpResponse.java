/*
 * Holds an answer that has been fully read: the status code, the body as a String, and the OkHttp
 * headers.
 */
package com.ralvetec.client.http;

import android.text.TextUtils;

import java.util.List;

import okhttp3.Headers;

public final class HttpResponse {
    public final int code;
    public final String body;
    private final Headers headers;

    public HttpResponse(int code, Headers headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    /** The values of a header, whatever its case, one a line; null when it is absent. */
    public String getHeader(String name) {
        // Headers.values matches the name in any case. Two Set-Cookie values a and b give "a\nb",
        // the form CookieSaver splits again.
        List<String> values = headers.values(name);
        return values.isEmpty() ? null : TextUtils.join("\n", values);
    }
}
