package com.ralvetec.client.fragment;

import android.text.TextUtils;

final class ScriptInjectRunnable implements Runnable {
    private ScriptPageCallback callback;

    ScriptInjectRunnable(ScriptPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(this.callback.fragment.script) && this.callback.fragment.webView != null) {
            this.callback.fragment.webView.loadUrl("javascript:" + this.callback.fragment.script);
        }
    }
}
