package com.ralvetec.client.fragment;

final class JavascriptRunnable implements Runnable {
    private BaseWebFragment fragment;
    private String script;

    JavascriptRunnable(BaseWebFragment fragment, String script) {
        this.fragment = fragment;
        this.script = script;
    }

    @Override
    public final void run() {
        if (this.fragment.webView != null) {
            this.fragment.webView.loadUrl("javascript:" + this.script);
        }
    }
}
