package com.ralvetec.client.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvetec.client.util.ExternalLinkOpener;

final class FragmentWebViewClient extends WebViewClient {
    private BaseWebFragment fragment;

    FragmentWebViewClient(BaseWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (this.fragment.pageCallback != null) {
            this.fragment.pageCallback.onPageFinished(url);
        }
        this.fragment.onPageLoadFinished();
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (this.fragment.pageCallback != null) {
            this.fragment.pageCallback.onPageStarted(url);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (Uri.parse(url).getScheme().startsWith("http") || "about:blank".equals(url)) {
            if (this.fragment.overrideUrlLoading) {
                webView.loadUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        } else {
            // Non-web schemes are handed over to the system.
            ExternalLinkOpener.open(this.fragment.getActivity(), url);
            if (this.fragment.pageCallback != null) {
                this.fragment.pageCallback.handleBackPress();
            }
            return true;
        }
    }
}
