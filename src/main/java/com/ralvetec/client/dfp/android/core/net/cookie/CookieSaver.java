/*
 * Splits a raw cookie string on newlines, the form HttpResponse.getHeader joins several values
 * into, and stores each cookie under the request's url in CookieManager.
 */
package com.ralvetec.client.dfp.android.core.net.cookie;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ralvetec.client.model.RequestModel;

/** Puts a response's cookies, one a line, into the WebView's cookie store for the request's url. */
public final class CookieSaver {
    public static void save(Context context, RequestModel request, String setCookie) {
        // Null or empty input stores nothing and skips the flush.
        if (TextUtils.isEmpty(setCookie)) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        for (String cookie : setCookie.split("\n")) {
            manager.setCookie(request.url, cookie);
        }
        // flush writes the stored cookies to persistent storage now, rather than at
        // CookieManager's own timing.
        manager.flush();
    }
}
