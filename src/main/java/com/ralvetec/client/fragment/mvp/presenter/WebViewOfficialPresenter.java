/*
 * Gets the view and the fragment arguments. start must be called once the view can take them. It
 * sets the user agent, installs the bridge, then loads url, in that order, because an added
 * JavaScript interface and user agent only apply to pages loaded after them. A missing argument is
 * passed on as null.
 */
package com.ralvetec.client.fragment.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.ralvetec.client.fragment.mvp.view.WebViewView;

/** Sets up a WebViewView from its arguments: "userAgent", the "moxie" bridge, then loads "url". */
public final class WebViewOfficialPresenter {
    private final WebViewView view;
    private final Bundle arguments;

    public WebViewOfficialPresenter(WebViewView view, Bundle arguments) {
        this.view = view;
        this.arguments = arguments;
    }

    public void start() {
        view.setUserAgent(arguments.getString("userAgent"));
        view.installMoxieBridge(new MoxieJavaScriptInterface(view));
        view.loadUrl(arguments.getString("url"));
    }

    /** The page's "moxie" object: its events reach the view on the main thread. */
    public static final class MoxieJavaScriptInterface {
        private final WebViewView view;
        /**
         * Each interface gets its own Handler, bound to the main looper whatever thread builds it.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        MoxieJavaScriptInterface(WebViewView view) {
            this.view = view;
        }

        @JavascriptInterface
        public void onPageEvent(String event, String data) {
            handler.post(() -> view.onPageEvent(event, data));
        }

        @JavascriptInterface
        public void onRequestEvent(String event, String data, String extra) {
            handler.post(() -> view.onRequestEvent(event, data, extra));
        }
    }
}
