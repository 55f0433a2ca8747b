/*
 * What WebViewOfficialPresenter needs from its screen: loading, user-agent setup, installing the
 * bridge, and the two callbacks the bridge forwards on the main thread.
 */
package com.ralvetec.client.fragment.mvp.view;

import com.ralvetec.client.fragment.mvp.presenter.WebViewOfficialPresenter;

public interface WebViewView {
    void loadUrl(String url);

    void setUserAgent(String userAgent);

    void installMoxieBridge(WebViewOfficialPresenter.MoxieJavaScriptInterface javaScriptInterface);

    void onPageEvent(String event, String data);

    void onRequestEvent(String event, String data, String extra);
}
