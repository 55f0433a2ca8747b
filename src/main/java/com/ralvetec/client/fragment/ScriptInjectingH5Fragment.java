package com.ralvetec.client.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.ralvetec.client.util.ErrorLogger;

public final class ScriptInjectingH5Fragment extends BaseWebFragment {
    private String url = "";
    String script = "";
    Handler handler;

    @Override
    protected final boolean isReady() {
        return true;
    }

    public final void reload() {
        try {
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
            url = arguments.getString("url");
            script = arguments.getString("script");
            this.handler = new Handler(Looper.getMainLooper());
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (!TextUtils.isEmpty(url)) {
                this.webView.loadUrl(url);
            }
            setPageCallback(new ScriptPageCallback(this));
            setTitleCallback(new TitleRefreshCallback(this));
            return this.rootView;
        } catch (Exception e) {
            ErrorLogger.logError("WebViewOfficialH5Fragment#onCreateView", e);
            ErrorLogger.report(getActivity(), 1, e);
            return null;
        }
    }

    @Override
    public final void onDestroy() {
        try {
            if (this.webView != null) {
                this.webView.removeAllViews();
                this.webView.destroy();
                this.webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.resumeTimers();
        }
    }
}
