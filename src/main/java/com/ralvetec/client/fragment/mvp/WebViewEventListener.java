/*
 * Three callbacks a host implements: page events, page requests with an extra string, and destroy.
 */
package com.ralvetec.client.fragment.mvp;

/** What a host hears of a PresenterWebViewFragment's page. */
public interface WebViewEventListener {
    void onPageEvent(String event, String data);

    void onRequestEvent(String event, String data, String extra);

    void destroy();
}
