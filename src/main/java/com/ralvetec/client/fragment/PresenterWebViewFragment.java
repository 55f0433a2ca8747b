package com.ralvetec.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.ralvetec.client.event.EventBus2;
import com.ralvetec.client.event.EventName;
import com.ralvetec.client.fragment.mvp.WebViewEventListener;
import com.ralvetec.client.fragment.mvp.presenter.WebViewOfficialPresenter;
import com.ralvetec.client.fragment.mvp.view.WebViewView;
import com.ralvetec.client.model.LoginInfo;
import com.ralvetec.client.util.ErrorLogger;

public final class PresenterWebViewFragment extends BaseWebFragment implements WebViewView {
    private WebViewEventListener listener;

    public static void notifyBeforeLogin(LoginInfo loginInfo) {
        EventBus2.post(EventName.EVENT_BEFORE_LOGIN, loginInfo);
    }

    public final void setListener(WebViewEventListener webViewEventListener) {
        if (webViewEventListener != null) {
            this.listener = webViewEventListener;
            return;
        }
        throw new NullPointerException();
    }

    public final void installMoxieBridge(WebViewOfficialPresenter.MoxieJavaScriptInterface javaScriptInterface) {
        this.webView.addJavascriptInterface(javaScriptInterface, "moxie");
        this.webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public final void onPageEvent(String event, String data) {
        super.onPageEvent(event, data);
        if (this.listener != null) {
            this.listener.onPageEvent(event, data);
        }
    }

    public final void setUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            this.webView.getSettings().setUserAgentString(userAgent);
        }
    }

    @Override
    public final void onRequestEvent(String event, String data, String extra) {
        super.onRequestEvent(event, data, extra);
        if (this.listener != null) {
            this.listener.onRequestEvent(event, data, extra);
        }
    }

    public final void clearAndReload() {
        try {
            CookieManager.getInstance().removeAllCookie();
            this.webView.clearCache(true);
            this.webView.loadUrl(this.webView.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            super.onCreateView(inflater, container, savedInstanceState);
            Bundle arguments = getArguments();
            new WebViewOfficialPresenter(this, arguments).start();
            return this.rootView;
        } catch (Exception e) {
            ErrorLogger.logError("WebViewOfficialFragment#onCreateView", e);
            ErrorLogger.report(getActivity(), 1, e);
            return null;
        }
    }

    @Override
    public final void onDestroy() {
        if (this.listener != null) {
            this.listener.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.webView != null) {
            this.webView.setOnTouchListener(new OfficialFragmentTouchListener(this));
        }
    }

    public final WebViewEventListener getListener() {
        return this.listener;
    }
}
